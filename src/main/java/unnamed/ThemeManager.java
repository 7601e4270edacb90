package unnamed;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the night mode that the user chose on the appearance screen when the app starts.
 */
public final class ThemeManager {
    public static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    public final void init(Application application) {
        AppPreferences.INSTANCE.init(application);
        AppCompatDelegate.setDefaultNightMode(NightModeResolver.INSTANCE.resolve(
                AppConfig.INSTANCE.getNightMode(), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }
}
