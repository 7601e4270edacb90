/*
 * Holds one public, non-final static string, prefix, set to "uk" and reassignable from anywhere.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static String prefix = "uk";
}
