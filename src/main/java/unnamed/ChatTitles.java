package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatMessage;
import net.syronix.mql5channels.R;

/**
 * Texts that name a chat in lists and prompts.
 */
public final class ChatTitles {
    private ChatTitles() {
    }

    /** A push's caption for its file (file types 1 to 3). */
    public static String fileTypeOneText(Resources resources) {
        return resources.getString(R.string.push_file_image);
    }

    public static String fileTypeTwoText(Resources resources) {
        return resources.getString(R.string.push_file_video);
    }

    public static String fileTypeThreeText(Resources resources) {
        return resources.getString(R.string.push_file_other);
    }

    public static String getTitle(ChatDialog dialog) {
        return dialog == null || dialog.name == null ? "" : dialog.name;
    }

    /** The chat's last message; a message with files only is shown as an attachment. */
    public static String getLastMessageText(ChatDialog dialog, Resources resources) {
        if (TextUtils.isEmpty(dialog.titleMessage) && (dialog.titleMessageFlags & ChatMessage.HAS_ATTACHMENT) != 0) {
            return resources.getString(R.string.last_message_attachment);
        }
        return dialog.titleMessage;
    }

    /** The line under a chat's title: how many members a group or channel has; none for a private chat. */
    public static String getSubtitle(ChatManager chatManager, ChatDialog dialog, Context context) {
        return dialog.isPrivate() || context == null ? null : context.getString(R.string.total_users, dialog.totalUsers);
    }
}
