/*
 * Registers a TakePicture launcher when it is constructed. Each start points the camera at a new
 * file in the cache's photos folder through the FileProvider and returns a LiveData that receives
 * the file's URI only if the picture was taken.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

/** Takes a photo with the camera app into a file of the app; the file's URI follows. */
public class PhotoCapture {
    private final ActivityResultLauncher<Uri> launcher;
    private MutableLiveData<Uri> result;
    private Uri target;

    public PhotoCapture(Fragment fragment) {
        // registerForActivityResult has to be called while the fragment is being created, so the
        // launcher is made here rather than in start.
        launcher = fragment.registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> {
            if (Boolean.TRUE.equals(taken) && result != null) {
                result.setValue(target);
            }
        });
    }

    public LiveData<Uri> start(Context context) {
        File dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        target = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        // Each start gets a fresh LiveData, so a caller sees only its own capture; a cancelled
        // capture leaves it without a value.
        result = new MutableLiveData<>();
        launcher.launch(target);
        return result;
    }
}
