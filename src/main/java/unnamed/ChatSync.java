package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import net.syronix.channels.ChatManager;
import net.syronix.channels.PushMessage;
import net.syronix.mql5channels.R;
import net.syronix.mql5channels.ui.activities.MainActivity;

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

    /**
     * Shows a push: a chat's message opens MainActivity on that chat, another push on its group
     * (PushNavigator reads the extras). None is shown for the chat or the category on screen.
     */
    public void notify(Context context, long chatUid, PushMessage message, boolean updateTimestamp, Bitmap largeIcon) {
        boolean chat = PushCategories.isChat(message.getCategory());
        if (chat ? chatUid != 0 && chatUid == activeDialog : TextUtils.equals(message.getCategory(), activeCategory)) {
            return;
        }
        Intent open = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("PUSH_CATEGORY", message.getCategory());
        if (chat) {
            open.putExtra("MainActivityPushBy", chatUid);
        } else {
            open.putExtra("PUSH_GROUP", message.getGroup());
        }
        String tag = getNotificationTag(message.getCategory());
        int id = chat ? (int) chatUid : 0;
        Notification notification = new NotificationCompat.Builder(context,
                chat ? ChannelsInitializer.CHAT_CHANNEL : ChannelsInitializer.PUSH_CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message.getAuthor())
                .setContentText(message.getPayload())
                .setWhen(message.getTime())
                .setShowWhen(updateTimestamp)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (tag + id).hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        context.getSystemService(NotificationManager.class).notify(tag, id, notification);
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
