/*
 * Exposes a native routine that builds a byte array from a time in seconds.
 */
package net.syronix.channels;

public abstract class ComplaintSignature {
    public static native byte[] generate(long timeSec);
}
