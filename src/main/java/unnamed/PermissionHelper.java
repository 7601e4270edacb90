package unnamed;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/** Intents that let the user pick files. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** Picks one or more openable files of the mime type. */
    public static Intent createIntent(String mimeType) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    /** Takes a photo with the system's camera for the fragment's result. */
    public static void requestCamera(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    /** Picks an image for the fragment's result. */
    public static void requestGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }
}
