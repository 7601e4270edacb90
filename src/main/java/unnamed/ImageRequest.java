package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * Image requests load avatars and pictures through the chat manager registered here.
 */
public final class ImageRequest {
    private static ChatManager chatManager;

    private final ChatUser user;
    private ChatDialog dialog;
    private int iconRes;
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

    public static ImageRequest fromDialog(ChatDialog dialog) {
        ImageRequest request = new ImageRequest(null);
        request.dialog = dialog;
        return request;
    }

    public static ImageRequest fromIcon(int iconRes) {
        ImageRequest request = new ImageRequest(null);
        request.iconRes = iconRes;
        return request;
    }

    public ImageRequest into(ImageView view) {
        this.target = view;
        return this;
    }

    /**
     * Shows the avatar the chat has (a chat without one shows nothing); one not loaded yet is
     * requested from the engine. An icon request shows the icon.
     */
    public void start() {
        if (iconRes != 0) {
            target.setImageResource(iconRes);
            return;
        }
        Bitmap bitmap = dialog != null ? chatManager.getDialogAvatar(dialog, true) : chatManager.getUserAvatar(user, true);
        if (target != null && (bitmap != null || dialog != null)) {
            target.setImageBitmap(bitmap);
        }
    }
}
