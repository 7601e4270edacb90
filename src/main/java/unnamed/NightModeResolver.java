/*
 * Checks a stored night mode against AppCompatDelegate's modes and falls back when it is not one
 * of them.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Turns the stored night mode into one that AppCompatDelegate takes.
 */
public final class NightModeResolver {
    public static final NightModeResolver INSTANCE = new NightModeResolver();

    private NightModeResolver() {
    }

    public final int resolve(int storedMode, int fallbackMode) {
        // Only NO, YES and FOLLOW_SYSTEM pass through; any other value, such as
        // MODE_NIGHT_AUTO_BATTERY, returns fallbackMode.
        switch (storedMode) {
            case AppCompatDelegate.MODE_NIGHT_NO:
            case AppCompatDelegate.MODE_NIGHT_YES:
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                return storedMode;
            default:
                return fallbackMode;
        }
    }
}
