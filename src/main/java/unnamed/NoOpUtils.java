/*
 * Provides a static init method that takes no arguments and has no effect.
 */
package unnamed;

public abstract class NoOpUtils {
    // Does nothing.
    public static void init() {
    }
}
