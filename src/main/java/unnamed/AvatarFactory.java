package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

public final class AvatarFactory {
    private AvatarFactory() {
    }

    /** The user's avatar; a user with none (or no user) gets a one-colour placeholder. */
    public static AvatarDrawable create(Context context, ChatManager chatManager, ChatUser user) {
        Bitmap bitmap = user == null ? null : chatManager.getUserAvatar(user, true);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        return new AvatarDrawable(context, bitmap);
    }

    /** The chat's avatar; a chat with none gets a one-colour placeholder. */
    public static AvatarDrawable create(Context context, ChatManager chatManager, ChatDialog dialog) {
        Bitmap bitmap = chatManager.getDialogAvatar(dialog, true);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        return new AvatarDrawable(context, bitmap);
    }
}
