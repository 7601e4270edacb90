/*
 * Holds a short tag string in a mutable static field.
 */
package unnamed;

public abstract class FoTag {
    public static String value = "fo";
}
