package unnamed;

import android.graphics.Bitmap;

/**
 * Small preview of an image attachment, keyed by the attachment id.
 */
public class Miniature {
    public long id;
    public Bitmap bitmap;
    public int width;
    public int height;
    public boolean hasFullImage;
    public boolean pending;
}
