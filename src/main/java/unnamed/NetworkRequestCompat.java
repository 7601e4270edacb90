package unnamed;

import android.net.NetworkRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Value wrapper. equals compares the wrapped objects through ny0.a, and hashCode is the wrapped
 * object's hash, or 0 for null.
 */
public final class NetworkRequestCompat {
    private final Object wrapped;
    private static final String TAG;

    @NotNull
    public static final Companion Companion = new Companion(null);

    static {
        String tagWithPrefix = v51.i("NetworkRequestCompat");
        ny0.d(tagWithPrefix, "tagWithPrefix(\"NetworkRequestCompat\")");
        TAG = tagWithPrefix;
    }

    public NetworkRequestCompat(@Nullable Object wrapped) {
        this.wrapped = wrapped;
    }

    @NotNull
    public static final String getTag() {
        return TAG;
    }

    @NotNull
    public final NetworkRequest unwrap() {
        // A null wrapped value returns null; a non-NetworkRequest throws ClassCastException.
        return (NetworkRequest) this.wrapped;
    }

    @Override // java.lang.Object
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkRequestCompat)) {
            return false;
        }
        NetworkRequestCompat networkRequestCompat = (NetworkRequestCompat) other;
        if (ny0.a(this.wrapped, networkRequestCompat.wrapped)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object object = this.wrapped;
        if (object == null) {
            return 0;
        }
        return object.hashCode();
    }

    @NotNull
    @Override
    public String toString() {
        return "NetworkRequestCompat(wrapped=" + this.wrapped + ")";
    }

    /**
     * Default-argument constructor: when bit 1 of mask is set, obj is replaced with null.
     */
    public /* synthetic */ NetworkRequestCompat(Object obj, int mask, k80 marker) {
        this(((mask & 1) != 0 ? null : obj));
    }

    public static final class Companion {
        public /* synthetic */ Companion(k80 marker) {
            this();
        }

        @NotNull
        public final String getTag() {
            return NetworkRequestCompat.getTag();
        }

        private Companion() {
        }
    }
}
