/*
 * Helpers over kotlin.Result's boxed form: createFailure wraps a non-null throwable in
 * Result.Failure, and throwOnFailure rethrows the stored exception.
 */
package unnamed;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
    public static final void throwOnFailure(Object result) {
        // Any value that is not a Failure, including null, passes through without effect.
        if (result instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) result).exception);
        }
    }

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    // Rethrows any throwable, checked or not, without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
