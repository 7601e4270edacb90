/*
 * Unchecked Error that carries a message and the Throwable that caused it.
 */
package unnamed;

public final class WrappedError extends Error {
    public WrappedError(final String s, final Throwable cause) {
        super(s, cause);
    }
}
