package unnamed;

import android.app.Activity;

import net.syronix.channels.ChatManager;

/**
 * Brings the chat's data up to date for the screen that shows it.
 */
public class ChatSync {
    /** The push group on screen, whose notifications are not shown while it is; null for none. */
    private static volatile String activeCategory;
    /** The chat on screen, whose notifications are not shown while it is; 0 for none. */
    private static volatile long activeDialog;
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

    public static void setActiveCategory(String category) {
        activeCategory = category;
    }

    public static void clearActiveCategory() {
        activeCategory = null;
    }

    public static String getActiveCategory() {
        return activeCategory;
    }

    /** The tag of the notification that shows a push group's messages. */
    public static String getNotificationTag(String category) {
        return "push:" + category;
    }

    public static void setActiveDialog(long chatId) {
        activeDialog = chatId;
    }

    public static void clearActiveDialog() {
        activeDialog = 0;
    }

    public static long getActiveDialog() {
        return activeDialog;
    }
}
