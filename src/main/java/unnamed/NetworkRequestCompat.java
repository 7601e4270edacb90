/*
 * Holds an optional object that unwrap casts to NetworkRequest. It also exposes a log tag, built
 * once with the WorkManager Logger prefix, through a static getter and its Companion.
 */
package unnamed;

import android.net.NetworkRequest;

import androidx.work.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Value wrapper. equals compares the wrapped objects through Intrinsics.areEqual, and hashCode is
 * the wrapped object's hash, or 0 for null.
 */
public final class NetworkRequestCompat {
    private final Object wrapped;
    private static final String TAG;

    @NotNull
    public static final Companion Companion = new Companion(null);

    static {
        // Computed once when the class loads; every caller gets the same tag.
        String tagWithPrefix = Logger.tagWithPrefix("NetworkRequestCompat");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkRequestCompat\")");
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
        // The cast happens here, not at construction, so a wrapped object of another type fails
        // only when unwrapped, with ClassCastException.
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
        if (Intrinsics.areEqual(this.wrapped, networkRequestCompat.wrapped)) {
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
        // Uses the wrapped object's own toString, giving NetworkRequestCompat(wrapped=null) when
        // empty.
        return "NetworkRequestCompat(wrapped=" + this.wrapped + ")";
    }

    /**
     * Default-argument form: when mask bit 1 is set, obj is ignored and the wrapped value is null,
     * so mask 1 gives an empty wrapper whatever obj is.
     */
    public /* synthetic */ NetworkRequestCompat(Object obj, int mask, DefaultConstructorMarker marker) {
        this(((mask & 1) != 0 ? null : obj));
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Delegates to the static getter, so both return the same TAG string.
         */
        @NotNull
        public final String getTag() {
            return NetworkRequestCompat.getTag();
        }

        private Companion() {
        }
    }
}
