package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * The look of a window's system bars.
 */
public final class WindowAppearance {
    private WindowAppearance() {
    }

    /** Dark status-bar icons (for a light background) when light is true, light icons otherwise. */
    public static void update(Window window, boolean light) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }
}
