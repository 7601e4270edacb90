/*
 * Holds a dotted name string in a mutable, reassignable static field.
 */
package unnamed;

public abstract class ChannelsClassRef {
    public static String value = "net.syronix.channels.y";
}
