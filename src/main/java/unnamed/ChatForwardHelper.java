/*
 * Forwards a chat message by navigating to the share-message destination, passing the message id
 * in a Bundle and picking the nav host from the two-pane flag.
 */
package unnamed;

import android.os.Bundle;

import net.syronix.channels.ChatMessage;
import net.syronix.mql5channels.R;

public class ChatForwardHelper {

    private final ChatNotifier navController;
    private final NetworkState2 featureFlags;

    public ChatForwardHelper(ChatNotifier navController, NetworkState2 featureFlags) {
        this.navController = navController;
        this.featureFlags = featureFlags;
    }

    public void forwardMessage(ChatMessage message) {
        // A null message is ignored without navigating.
        if (message == null) return;
        final Bundle args = new Bundle();
        args.putLong("forward_message_id", message.id);
        // The two-pane flag picks the right-hand nav host. The message id travels as
        // forward_message_id.
        final int destination = featureFlags.isDualPane() ? R.id.content_right : R.id.content;
        navController.navigate(destination, R.id.nav_chat_share_message, args);
    }
}
