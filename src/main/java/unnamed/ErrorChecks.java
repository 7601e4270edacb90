/*
 * Rethrows the exception unless its owner is identically the given object.
 */
package unnamed;

public abstract class ErrorChecks {
    public static final void rethrowIfMismatch(OwnedAbortException exception, Object owner) {
        if (exception.owner != owner) {
            throw exception;
        }
    }
}
