package unnamed;

import android.graphics.Bitmap;

import net.syronix.channels.MessageAttachment;

/** The picture a row shows for an image attachment: the full image, else its miniature. */
public class AttachmentPresenter {
    private final AppSettings images;

    public AttachmentPresenter(AppSettings images) {
        this.images = images;
    }

    public Bitmap getPreview(MessageAttachment attachment) {
        if (attachment.getFullImage() != null) {
            return attachment.getFullImage();
        }
        Bitmap full = images.getBitmap(attachment.getId());
        if (full != null) {
            return full;
        }
        return attachment.getMiniature() == null ? null : attachment.getMiniature().bitmap;
    }
}
