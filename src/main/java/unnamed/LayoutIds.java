/*
 * Holds one integer id constant, assigned once in a static initializer.
 */
package unnamed;

public abstract class LayoutIds {
    public static final int value;

    static {
        value = 2130968946;
    }
}
