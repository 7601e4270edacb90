/*
 * Holds another short tag string in a mutable static field.
 */
package unnamed;

public abstract class GmTag {
    public static String value = "gm";
}
