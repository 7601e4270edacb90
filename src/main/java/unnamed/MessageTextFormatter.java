package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;

/**
 * The text of a service message: what the server wrote, led by the name of the user it is about.
 */
public class MessageTextFormatter {
    public String format(Resources resources, ChatMessage message, ChatDialog dialog, ChatUser user) {
        String name = UserNames.displayName(user);
        String text = message.payload == null ? "" : message.payload;
        return TextUtils.isEmpty(name) ? text : name + " " + text;
    }
}
