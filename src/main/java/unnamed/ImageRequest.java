package unnamed;

import net.syronix.channels.ChatManager;

/**
 * Image requests load avatars and pictures through the chat manager registered here.
 */
public final class ImageRequest {
    private static ChatManager chatManager;

    private ImageRequest() {
    }

    public static void register(ChatManager manager) {
        chatManager = manager;
    }
}
