package unnamed;

import android.os.Bundle;

import net.syronix.channels.ChatMessage;

public class ChatForwardHelper {

    private final ChatNotifier navController;
    private final NetworkState2 featureFlags;

    public ChatForwardHelper(ChatNotifier navController, NetworkState2 featureFlags) {
        this.navController = navController;
        this.featureFlags = featureFlags;
    }

    public void forwardMessage(ChatMessage message) {
        // A null message is ignored, and no navigation happens.
        if (message == null) return;
        final Bundle args = new Bundle();
        args.putLong("forward_message_id", message.id);
        // The feature flag picks the alternate destination. The message id travels as
        // forward_message_id.
        final int destination = featureFlags.isEnabled() ? ChatResIds.forward_destination_alt : ChatResIds.forward_destination;
        navController.navigate(destination, ChatResIds.forward_source, args);
    }
}
