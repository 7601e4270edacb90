package unnamed;

import net.syronix.channels.ChatDialog;

/** Who may write in a chat. */
public final class ChatVisibility {
    private ChatVisibility() {
    }

    /** A chat the user has joined and may write in; false for no chat. */
    public static boolean canWrite(ChatDialog dialog) {
        return dialog != null && !dialog.isPreSubscribe() && dialog.hasPermissionWriter();
    }
}
