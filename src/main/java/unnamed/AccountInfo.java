package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import net.syronix.mql5channels.R;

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

    public boolean hasAccount() {
        return getUserId() != 0;
    }

    public boolean isLoggedIn() {
        return hasAccount();
    }

    /** Whether the account manages its chats from the info dialog; set by the account's settings. */
    public boolean canManage() {
        return preferences.getBoolean("can_manage", false);
    }

    /** The destination the chat opens on: the dialog list. */
    public int getStartDestination() {
        return R.id.nav_chats;
    }
}
