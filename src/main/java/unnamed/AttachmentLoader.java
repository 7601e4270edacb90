package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.syronix.channels.MessageAttachment;

/**
 * Where an attachment's file lives on this device; the file may not exist yet.
 */
public class AttachmentLoader {
    private final Context context;

    public AttachmentLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null attachment or when the download directory is unavailable.
     */
    public File getFile(MessageAttachment attachment) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (attachment == null || dir == null) {
            return null;
        }
        String name = attachment.getFileName();
        return new File(dir, attachment.getId() + (name == null ? "" : "_" + name));
    }

    /** Whether the file holds all of the attachment's bytes. */
    public boolean isComplete(File file, int size) {
        return file != null && file.exists() && file.length() >= size;
    }
}
