package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ImageSizes {
    private ImageSizes() {
    }

    /**
     * Largest side an image is shown at: the longer side of the screen.
     */
    public static int getMaxSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
