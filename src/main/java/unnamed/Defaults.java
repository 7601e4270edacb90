/*
 * Holds one shared mutable static string tag, starting as "d21".
 */
package unnamed;

public abstract class Defaults {
    public static String tag = "d21";
}
