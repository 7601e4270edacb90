/*
 * Checks runtime permissions against the context it was built with; each check asks ContextCompat
 * whether that one permission is granted.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Whether the app holds the permissions that files and notifications need. */
public class AttachmentHelper {
    private final Context context;

    public AttachmentHelper(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        // True only for PERMISSION_GRANTED; a denied permission yields false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasNotificationPermission() {
        return hasPermission(Manifest.permission.POST_NOTIFICATIONS);
    }
}
