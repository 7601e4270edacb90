/*
 * Reads key/value string pairs from a content provider Uri, caches them in memory, and shares one
 * instance per Uri through a class-wide cache. getInstance creates and caches an instance, and its
 * constructor attaches a ContentObserver to the Uri. getFlag and getFlagMap load the map lazily on
 * first use, and invalidate drops it so the next read queries again. Two locks are used: the class
 * monitor guards the instance cache, and the private lock guards loading and clearing of the map.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Caches key/value flags read from a content provider.
 */
public final class ContentProviderFlags implements FlagSource {

    /**
     * Keyed by Uri and guarded by the ContentProviderFlags class monitor, which getInstance takes
     * explicitly and the static synchronized clearCache takes implicitly.
     */
    private static final Map<Uri, ContentProviderFlags> instanceCache = new CompactMap();

    private final ContentResolver resolver;

    private final Uri uri;

    public static final String[] COLUMNS = {"key", "value"};

    private final Runnable onChange;

    private final ContentObserver observer = new FlagContentObserver(this, null);

    private final Object lock = new Object();

    private final List listeners = new ArrayList<>();

    /**
     * Null means not loaded yet, invalidated, or the last load failed; volatile so the unlocked
     * first read in getFlagMap sees a map that was stored under the lock.
     */
    private volatile Map<String, String> flagMap;

    private ContentProviderFlags(ContentResolver resolver, Uri uri, Runnable onChange) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(uri);
        this.resolver = resolver;
        this.uri = uri;
        this.onChange = onChange;
        // If registration throws SecurityException, getInstance catches it and returns null.
        resolver.registerContentObserver(uri, false, observer);
    }

    /**
     * Returns the cached instance for uri even when resolver or onChange differ from the first
     * call. A SecurityException during construction yields null. One from put still returns the
     * new instance, but it is not cached, so the next call builds another.
     */
    public static ContentProviderFlags getInstance(ContentResolver resolver, Uri uri, Runnable onChange) {
        ContentProviderFlags instance;
        synchronized (ContentProviderFlags.class) {
            instance = instanceCache.get(uri);
            if (instance == null) {
                try {
                    ContentProviderFlags newInstance = new ContentProviderFlags(resolver, uri, onChange);
                    instance = newInstance;
                    try {
                        instanceCache.put(uri, newInstance);
                    } catch (SecurityException ignored) {

                    }
                } catch (SecurityException ignored) {

                }
            }
        }
        return instance;
    }

    /**
     * Unregisters every cached instance's observer and then empties the cache, so later
     * getInstance calls create and register fresh instances.
     */
    static synchronized void clearCache() {
        for (ContentProviderFlags instance : instanceCache.values()) {
            instance.resolver.unregisterContentObserver(instance.observer);
        }
        instanceCache.clear();
    }

    @Override
    public final Object getFlag(String name) {
        return getFlagMap().get(name);
    }

    /**
     * Double-checked loading: the volatile field is read once without the lock and read again
     * under it, so only one thread queries the provider. Disk reads are allowed by StrictMode only
     * around the query, and the earlier policy is restored in finally.
     */
    public final Map<String, String> getFlagMap() {
        Map<String, String> flags = flagMap;
        if (flags == null) {
            synchronized (lock) {
                flags = flagMap;
                if (flags == null) {
                    StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        flags = (Map<String, String>) FlagQueries.run(() -> {
                            Cursor cursor = resolver.query(uri, COLUMNS, null, null, null);
                            // A null cursor or zero rows give an empty map that is stored like any
                            // result, so the provider is not queried again until invalidate.
                            if (cursor == null) {
                                return Collections.emptyMap();
                            }
                            try {
                                int count = cursor.getCount();
                                if (count == 0) {
                                    return Collections.emptyMap();
                                }
                                Map<String, String> map;
                                // Up to 256 rows use a CompactMap sized to count; more rows use a
                                // HashMap with capacity count and load factor 1.0. Rows with the
                                // same key keep the last value read.
                                if (count <= 256) {
                                    map = new CompactMap(count);
                                } else {
                                    map = new HashMap<>(count, 1.0f);
                                }

                                while (cursor.moveToNext()) {
                                    map.put(cursor.getString(0), cursor.getString(1));
                                }
                                return map;
                            } finally {
                                cursor.close();
                            }
                        });
                    } catch (SecurityException | SQLiteException | IllegalStateException e) {
                        Log.e("ConfigurationContentLdr", "PhenotypeFlag unable to load ContentProvider, using default values");
                        // Storing null after a failure makes the next call try the provider again,
                        // while this call returns an empty map.
                        flags = null;
                    } finally {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    flagMap = flags;
                }
            }
        }
        return flags != null ? flags : Collections.emptyMap();
    }

    /**
     * Clearing under lock orders it after any load already in progress, so that load's result
     * cannot overwrite the null; onChange also runs inside the lock.
     */
    public final void invalidate() {
        synchronized (lock) {
            flagMap = null;
            onChange.run();
        }
        synchronized (this) {
            Iterator iterator = listeners.iterator();
            // the listener list is never filled, so this branch is not reached
            if (iterator.hasNext()) {
                CastChecks.throwIfNotNull(iterator.next());
                throw null;
            }
        }
    }
}
