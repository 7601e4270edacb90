package unnamed;

import androidx.core.util.Consumer;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * Whether a chat's user is banned, so that lists can mark the private chat with that user; with
 * the chat manager, it also bans and unbans users on the server.
 */
public class BannedUsers {
    private final ChatManager chatManager;

    public BannedUsers() {
        this(null);
    }

    public BannedUsers(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public boolean isBanned(ChatUser user) {
        return user != null && user.isBanned();
    }

    /** Bans or unbans the user; the callback gets whether the server took the change, on the main thread. */
    public void setBanned(ChatUser user, boolean banned, Consumer<Boolean> callback) {
        chatManager.requestDialogAccess(user == null ? 0 : user.id, banned, new ImageLoadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.accept(Boolean.TRUE.equals(result));
            }

            @Override
            public void onError(Exception error) {
                callback.accept(false);
            }
        });
    }
}
