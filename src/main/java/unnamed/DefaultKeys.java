/*
 * Holds one mutable static default name string, readable and writable anywhere.
 */
package unnamed;

public abstract class DefaultKeys {
    public static String defaultName = "d21";
}
