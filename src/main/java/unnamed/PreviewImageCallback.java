/*
 * An image-load callback that passes its holder, itself and the result to
 * LinkPreviewHolder.updateImage: the decoded bitmap on success, or null on any error.
 */
package unnamed;

import android.graphics.Bitmap;

/** Hands a link preview's decoded picture to its holder. */
public class PreviewImageCallback implements ImageLoadCallback<Bitmap> {
    private final LinkPreviewHolder holder;

    public PreviewImageCallback(LinkPreviewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Bitmap result) {
        LinkPreviewHolder.updateImage(holder, this, result);
    }

    @Override
    public void onError(Exception error) {
        LinkPreviewHolder.updateImage(holder, this, null);
    }
}
