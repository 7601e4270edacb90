package unnamed;

import android.app.Activity;

import net.syronix.channels.ChatManager;

/**
 * Brings the chat's data up to date for the screen that shows it.
 */
public class ChatSync {
    private final ChatManager chatManager;

    public ChatSync(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** Asks the engine to sync its session (command 3); the lists reload on the events it sends. */
    public void requestSession(Activity activity) {
        ChatCommand command = new ChatCommand();
        command.type = 3;
        chatManager.sendCommand(command);
    }
}
