package unnamed;

import net.syronix.channels.ChatUser;

/**
 * Whether a chat's user is banned, so that lists can mark the private chat with that user.
 */
public class BannedUsers {
    public boolean isBanned(ChatUser user) {
        return user != null && user.isBanned();
    }
}
