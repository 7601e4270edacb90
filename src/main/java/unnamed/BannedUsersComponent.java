package unnamed;

import net.syronix.channels.ChatBannedUsersFragment;

/**
 * Hilt's generated injector of the banned users screen.
 */
public interface BannedUsersComponent {
    void injectBannedUsers(ChatBannedUsersFragment fragment);
}
