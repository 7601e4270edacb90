/*
 * Process-wide singleton over the private "app_settings" preferences file: init binds it to a
 * context, then ints are written and read by key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (night mode and the like), kept in one SharedPreferences file.
 */
public final class AppPreferences {
    public static final AppPreferences INSTANCE = new AppPreferences();

    private SharedPreferences preferences;

    private AppPreferences() {
    }

    public final void init(Context context) {
        // Taking the application context keeps the singleton from holding on to the caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public final void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public final int getInt(String key, int defaultValue) {
        // Before init has run, the default comes back without any read.
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }
}
