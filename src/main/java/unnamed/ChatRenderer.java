package unnamed;

import android.os.Bundle;

import net.syronix.channels.ChatMessage;
import net.syronix.mql5channels.R;

/**
 * Opens a message where it was written: the chat screen of its chat, scrolled to it.
 */
public class ChatRenderer {
    private final ChatNotifier navigator;
    private final NetworkState2 screen;

    public ChatRenderer(ChatNotifier navigator, NetworkState2 screen) {
        this.navigator = navigator;
        this.screen = screen;
    }

    public void openMessage(ChatMessage message) {
        Bundle args = new Bundle();
        args.putLong("chat_id", message.dialogId);
        args.putLong("scroll_to_message_id", message.id);
        navigator.navigate(screen.isDualPane() ? R.id.content_right : R.id.content, R.id.nav_chat_messages, args);
    }
}
