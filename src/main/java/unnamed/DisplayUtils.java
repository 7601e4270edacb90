/*
 * Reads screen measurements from the system resources, so callers need no context.
 */
package unnamed;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The screen's height in pixels. */
    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
