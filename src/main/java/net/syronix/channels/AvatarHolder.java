/*
 * Plain holder pairing a title with image bytes, a decoded bitmap and a selection flag that starts
 * false.
 */
package net.syronix.channels;

import android.graphics.Bitmap;

public class AvatarHolder {
    String title;
    byte[] bytes;
    Bitmap bitmap;
    boolean selected = false;
}
