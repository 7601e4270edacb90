package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * Image requests load avatars and pictures through the chat manager registered here.
 */
public final class ImageRequest {
    private static ChatManager chatManager;

    private final ChatUser user;
    private ImageView target;

    private ImageRequest(ChatUser user) {
        this.user = user;
    }

    public static void register(ChatManager manager) {
        chatManager = manager;
    }

    public static ImageRequest of(ChatUser user) {
        return new ImageRequest(user);
    }

    public ImageRequest into(ImageView view) {
        this.target = view;
        return this;
    }

    /** Shows the avatar the chat has; one not loaded yet is requested from the engine. */
    public void start() {
        Bitmap bitmap = chatManager.getUserAvatar(user, true);
        if (bitmap != null && target != null) {
            target.setImageBitmap(bitmap);
        }
    }
}
