/*
 * Exposes a native call that returns the current connection state as an int.
 */
package net.syronix.channels;

public abstract class ConnectionState {
    public static native int getState();
}
