/*
 * Exposes a device identifier as a String returned by a native static method.
 */
package net.syronix.channels;

public abstract class DeviceID {
   public static native String getId();
}
