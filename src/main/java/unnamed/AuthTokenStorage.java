package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat token that the accounts API hands out, kept until the chat authorizes with it.
 */
public class AuthTokenStorage {
    private final SharedPreferences preferences;

    public AuthTokenStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public String get() {
        return preferences.getString("auth_token", null);
    }

    public void set(String token) {
        preferences.edit().putString("auth_token", token).apply();
    }
}
