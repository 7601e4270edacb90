/*
 * ViewModel base class that owns a registry of closeables, some stored under string keys.
 * clearTags closes them through the registry and then calls the onCleared hook, which subclasses
 * may override.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;

public abstract class CloseableViewModel extends androidx.lifecycle.ViewModel {
    private final CloseableRegistry closeables = new CloseableRegistry();

    public CloseableViewModel() {
    }

    /**
     * Registers the closeable without a key, so clearTags is the only way to release it. The cast
     * holds because Closeable extends AutoCloseable.
     */
    public void addCloseable(Closeable closeable) {
        Intrinsics.checkNotNullParameter(closeable, "closeable");
        CloseableRegistry registry = this.closeables;
        if (registry != null) {
            registry.add((AutoCloseable) closeable);
        }

    }

    public final void setTag(String key, AutoCloseable closeable) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(closeable, "closeable");
        CloseableRegistry registry = this.closeables;
        if (registry != null) {
            registry.put(key, closeable);
        }

    }

    public final AutoCloseable getTag(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        CloseableRegistry registry = this.closeables;
        AutoCloseable closeable;
        if (registry != null) {
            closeable = registry.get(key);
        } else {
            closeable = null;
        }

        return closeable;
    }

    protected void onCleared() {
    }

    /**
     * Closing comes first, so an overriding onCleared runs after closeAll has processed the
     * registered resources.
     */
    public final void clearTags() {
        CloseableRegistry registry = this.closeables;
        if (registry != null) {
            registry.closeAll();
        }

        this.onCleared();
    }
}
