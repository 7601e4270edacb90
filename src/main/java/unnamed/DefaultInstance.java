/*
 * Holds one shared instance in INSTANCE; the private constructor stops others being created.
 */
package unnamed;

public final class DefaultInstance {
    public static final DefaultInstance INSTANCE = new DefaultInstance();

    private DefaultInstance() {
    }
}
