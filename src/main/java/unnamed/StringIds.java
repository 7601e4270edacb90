/*
 * Holds one integer id constant, assigned once in a static initializer.
 */
package unnamed;

public abstract class StringIds {
    public static final int value;

    static {
        value = 2132017396;
    }
}
