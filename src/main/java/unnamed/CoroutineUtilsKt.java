/*
 * Static facade whose methods each pass their arguments unchanged to a matching static method of
 * yz0, returning its result when it has one. The $default variants also pass the mask and obj
 * arguments straight through, so any default handling happens inside yz0.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CoroutineUtilsKt {
    public static final j10 toJob(pz0 job) {
        return yz0.a(job);
    }

    public static j10 toJob$default(pz0 job, int mask, Object obj) {
        return yz0.b(job, mask, obj);
    }

    public static final void cancelInternal(l50 context, CancellationException cause) {
        yz0.c(context, cause);
    }

    public static void cancelInternal$default(l50 context,
            CancellationException cause, int mask, Object obj) {
        yz0.d(context, cause, mask, obj);
    }

    public static final void ensureActive(l50 context) {
        yz0.e(context);
    }

    public static final void completeJob(pz0 job) {
        yz0.f(job);
    }

    /**
     * Arguments go to yz0.g in the same order, job then immediate then handler.
     */
    public static final zb0 attachHandle(pz0 job, boolean immediate, zz0 handler) {
        return yz0.g(job, immediate, handler);
    }

    public static zb0 attachHandle$default(pz0 job, boolean immediate,
            zz0 handler, int mask, Object obj) {
        return yz0.h(job, immediate, handler, mask, obj);
    }
}
