package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import net.syronix.mql5channels.R;

/**
 * Creates the notification channels that chat messages and other pushes are shown in.
 */
public final class ChannelsInitializer {
    public static final String CHAT_CHANNEL = "chat_messages";
    public static final String PUSH_CHANNEL = "push_messages";

    private final Context context;

    public ChannelsInitializer(Context context) {
        this.context = context;
    }

    public void start() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL,
                context.getString(R.string.notification_channel_chat), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL,
                context.getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
