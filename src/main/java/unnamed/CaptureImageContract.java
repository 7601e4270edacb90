/*
 * Activity-result contract that launches the image-capture intent with the given Uri as its output
 * extra and reports the outcome as a Boolean. The untyped overrides cast their input to Uri and
 * delegate to the typed versions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.Intrinsics;

public class CaptureImageContract extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (Uri) input);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return getSynchronousResultFor(context, (Uri) input);
    }

    public Intent createIntent(Context context, Uri uri) {
        // Each null check throws before the intent is built.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "input");
        Intent putExtra = new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", uri);
        Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(MediaStore.ACTION…tore.EXTRA_OUTPUT, input)");
        return putExtra;
    }

    @Override
    public final Boolean parseResult(int i, Intent intent) {
        // True only for result code -1 (Activity.RESULT_OK); the returned intent is ignored.
        return Boolean.valueOf(i == -1);
    }

    public final ActivityResultContract.SynchronousResult getSynchronousResultFor(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "input");
        // A null synchronous result tells the launcher to start the intent instead of answering at
        // once.
        return null;
    }
}
