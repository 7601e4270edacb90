/*
 * Routes each new text of a links field to the screen that built the watcher: the channel-edit
 * screen if constructed with one, otherwise the chat-properties screen.
 */
package unnamed;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hands each change of the chat's links field to its screen.
 */
public class LinksTextWatcher implements TextChangeListener {
    private final ChatPropertiesFragment fragment;
    private ChannelEditFragment editFragment;

    public LinksTextWatcher(ChatPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public LinksTextWatcher(ChannelEditFragment fragment) {
        // The final field must still be set; leaving it null while editFragment is set sends
        // onLoginInput down the edit branch.
        this.fragment = null;
        this.editFragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        if (editFragment != null) {
            ChannelEditFragment.dispatchLinksChanged(editFragment, text);
        } else {
            ChatPropertiesFragment.notifyLinksChanged(fragment, text);
        }
    }
}
