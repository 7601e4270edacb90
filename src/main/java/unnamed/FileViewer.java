/*
 * Opens a local file in another app with an ACTION_VIEW intent, sharing it through a FileProvider
 * content uri, and shows a toast when the file is missing or no app can open it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import net.syronix.mql5channels.R;

/** Opens a downloaded file in an app that views it. */
public class FileViewer {
    private final Context context;

    public FileViewer(Context context) {
        this.context = context;
    }

    public void open(Object file) {
        // Anything that is not an existing File, null included, only shows the toast.
        if (!(file instanceof File) || !((File) file).exists()) {
            Toast.makeText(context, R.string.file_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        File local = (File) file;
        String extension = MimeTypeMap.getFileExtensionFromUrl(local.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority is the package name plus ".files" and must match the FileProvider declared
        // for the app; the read grant lets the receiving app open the uri, and NEW_TASK is needed
        // when the context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files", local), mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
