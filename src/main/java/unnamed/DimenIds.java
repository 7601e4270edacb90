/*
 * Holds one integer id constant, assigned once in a static initializer.
 */
package unnamed;

public abstract class DimenIds {
    public static final int value;

    static {
        value = 2131362380;
    }
}
