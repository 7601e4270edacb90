package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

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

    /** Lets the user pick an image; the result comes to the fragment's onActivityResult. */
    public static void pickImage(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent("image/*"), requestCode);
    }

    /** Lets the user pick any file; the result comes to the fragment's onActivityResult. */
    public static void pickFile(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent("*/*"), requestCode);
    }

    /** Has the camera take a photo into a new file of the app's cache, which it returns. */
    public static File capturePhoto(Fragment fragment, int requestCode) {
        Context context = fragment.requireContext();
        File file = new File(context.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
        return file;
    }
}
