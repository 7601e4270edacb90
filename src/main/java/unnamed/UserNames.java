package unnamed;

import android.text.TextUtils;

import net.syronix.channels.ChatUser;

public final class UserNames {
    private UserNames() {
    }

    /** The user's name, or the login when the user has no name; null for no user. */
    public static String displayName(ChatUser user) {
        if (user == null) {
            return null;
        }
        return TextUtils.isEmpty(user.name) ? user.login : user.name;
    }
}
