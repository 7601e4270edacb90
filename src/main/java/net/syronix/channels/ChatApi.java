/*
 * Loads the native "channels" library when the class loads and declares its initialize entry.
 */
package net.syronix.channels;

import android.content.Context;

public abstract class ChatApi {
    public static native void initialize(Context context, long handle, int mode);

    static {
        System.loadLibrary("channels");
    }
}
