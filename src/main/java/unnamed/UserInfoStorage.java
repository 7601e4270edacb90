package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account's login and e-mail as the accounts API gave them.
 */
public class UserInfoStorage {
    private final SharedPreferences preferences;

    public UserInfoStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public void save(UserInfo info) {
        preferences.edit().putString("user_login", info.login).putString("user_email", info.email).apply();
    }
}
