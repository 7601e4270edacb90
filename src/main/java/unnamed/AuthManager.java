package unnamed;

import net.syronix.channels.ChatManager;

/**
 * Whether the chat is signed in with a registered account.
 */
public class AuthManager {
    private final ChatManager chatManager;

    public AuthManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public boolean isAuthorized() {
        return chatManager.getCurrentAccessLevel() == 1;
    }
}
