package unnamed;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Starts the system's camera and content pickers; the result comes back to the fragment's
 * onActivityResult with the request code. Also the intents that let the user pick files.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static void openCamera(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public static void openPicker(Fragment fragment, int requestCode, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Picks one or more openable files of the mime type. */
    public static Intent createIntent(String mimeType) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
}
