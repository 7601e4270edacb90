/*
 * Sends each edit of the invite-link field to whichever screen built the watcher. Both the chat
 * properties screen and the channel edit screen can use it.
 */
package unnamed;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hands each change of the chat's invite link field to its screen.
 */
public class InviteLinkTextWatcher implements TextChangeListener {
    private final ChatPropertiesFragment fragment;
    /**
     * This is set only by the ChannelEditFragment constructor; the other constructor leaves it
     * null.
     */
    private ChannelEditFragment editFragment;

    public InviteLinkTextWatcher(ChatPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public InviteLinkTextWatcher(ChannelEditFragment fragment) {
        this.fragment = null;
        this.editFragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        // A non-null edit fragment decides the route; otherwise the text goes to the properties
        // screen.
        if (editFragment != null) {
            ChannelEditFragment.dispatchInviteLinkChanged(editFragment, text);
        } else {
            ChatPropertiesFragment.notifyInviteLinkChanged(fragment, text);
        }
    }
}
