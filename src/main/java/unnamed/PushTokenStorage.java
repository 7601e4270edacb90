package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's push token; null until the push service has given one.
 */
public class PushTokenStorage {
    private final SharedPreferences preferences;

    public PushTokenStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public String get() {
        return preferences.getString("push_token", null);
    }

    public void set(String value) {
        preferences.edit().putString("push_token", value).apply();
    }
}
