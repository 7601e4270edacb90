/*
 * Passes a Bundle from a callback thread to a waiting thread: onResult stores it and wakes a
 * waiter, awaitBundle blocks for it up to a timeout, and getStringValue reads its "r" entry. The
 * holder is both the value cell and the lock, and hasValue lets a caller that arrives after
 * onResult skip the wait.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingBundleResult extends BundleCallback {
    private boolean hasValue;
    private final AtomicReference holder = new AtomicReference();

    public final String getStringValue(long callAppId) {
        Bundle bundle = this.awaitBundle(callAppId);
        return (String) BlockingBundleResult.castBundleValue(bundle, String.class);
    }

    @Override
    public final void onResult(Bundle data) {
        AtomicReference atomicReference = this.holder;
        synchronized (atomicReference) {
            try {
                this.holder.set(data);
                this.hasValue = true;
                return;
            }
            finally {
                this.holder.notify();
            }
        }
    }

    public final Bundle awaitBundle(long callAppId) {
        AtomicReference atomicReference = this.holder;
        synchronized (atomicReference) {
            if (!this.hasValue) {
                try {
                    // The argument is the wait timeout in milliseconds, and 0 waits with no limit.
                    // If the timeout elapses first, the unset holder yields null.
                    this.holder.wait(callAppId);
                }
                catch (InterruptedException e) {
                    return null;
                }
            }
            return (Bundle) this.holder.get();
        }
    }

    /**
     * Returns null for a null Bundle or a missing "r" key. A value of another type is logged and
     * the ClassCastException is rethrown.
     */
    public static final Object castBundleValue(Bundle bundle, Class expectedType) {
        Object object;
        if (bundle != null && (object = bundle.get("r")) != null) {
            try {
                return expectedType.cast(object);
            }
            catch (ClassCastException ex) {
                Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s", expectedType.getCanonicalName(), object.getClass().getCanonicalName()), ex);
                throw ex;
            }
        }
        return null;
    }
}
