package unnamed;

import android.app.Activity;
import android.content.Context;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;

/** The message menu of a chat screen. */
public final class ActionMenuFactory {
    private ActionMenuFactory() {
    }

    public static ActionMenu create(Context context, ChatManager chatManager, ChatDialog dialog) {
        return new ActionMenu((Activity) context, new LinkViewModel());
    }
}
