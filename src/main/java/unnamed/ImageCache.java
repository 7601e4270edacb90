/*
 * Opens an attachment's downloaded file in another app. It gets the file from the
 * AttachmentLoader, guesses the MIME type from the file's extension, and sends an ACTION_VIEW
 * intent with a FileProvider content URI and read permission.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import net.syronix.channels.MessageAttachment;

/**
 * Opens a downloaded attachment in an app that shows its type.
 */
public class ImageCache {
    private final AttachmentLoader files;

    public ImageCache(AttachmentLoader files) {
        this.files = files;
    }

    public void open(MessageAttachment attachment, Context context) {
        File file = files.getFile(attachment);
        // When the attachment has no file or the file is not on disk yet, nothing happens.
        if (file == null || !file.exists()) {
            return;
        }
        String name = file.getName();
        // With no dot in the name, lastIndexOf gives -1, so the whole name is looked up as the
        // extension; an unknown extension gives a null type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        // The authority, the package name plus ".files", must match a FileProvider declared for
        // this app. The new-task flag lets a non-activity context start the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no app for this type
        }
    }
}
