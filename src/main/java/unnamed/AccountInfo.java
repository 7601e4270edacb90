package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import net.syronix.mql5channels.R;

/**
 * The signed-in account's device and user ids, 0 when not known. The user is the chat's current
 * user, which the engine keeps from sign-in until logout.
 */
public class AccountInfo {
    private final SharedPreferences preferences;
    private final ChatEngine chatEngine;

    public AccountInfo(Context context, ChatEngine chatEngine) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
        this.chatEngine = chatEngine;
    }

    public int getDeviceId() {
        return preferences.getInt("device_id", 0);
    }

    public int getUserId() {
        return (int) chatEngine.currentUserId();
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
