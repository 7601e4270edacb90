/*
 * Declares two static native entry points for avatar data; the abstract class holds no Java logic.
 */
package net.syronix.channels;

public abstract class NativeAvatar {
    public static native boolean setAvatar(long avatarIndex, final byte[] avatarData);
    public static native int getAvatar(long userId, byte[] data, boolean reset, final byte[] hash);
}
