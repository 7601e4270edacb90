package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account's device and user ids, 0 when not known.
 */
public class AccountInfo {
    private final SharedPreferences preferences;

    public AccountInfo(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public int getDeviceId() {
        return preferences.getInt("device_id", 0);
    }

    public int getUserId() {
        return preferences.getInt("user_id", 0);
    }
}
