package unnamed;

import net.syronix.channels.ChatGroupConstructor;

/**
 * Sends each title change to the owning constructor as search text.
 */
public final class ChatGroupNameWatcher implements TextChangeListener {

    public final ChatGroupConstructor owner;

    public ChatGroupNameWatcher(ChatGroupConstructor chatGroupConstructor) {
        super();
        this.owner = chatGroupConstructor;
    }

    @Override
    public final void onTitleChanged(String s) {
        ChatGroupConstructor.forwardSearchText(this.owner, s);
    }
}
