package unnamed;

import android.content.res.Resources;

/**
 * Sizes in pixels of the screen the app runs on.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
