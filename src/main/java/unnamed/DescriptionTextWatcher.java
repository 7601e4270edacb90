/*
 * Forwards each change of a description field to whichever screen the watcher was built for: a
 * chat properties screen or a channel edit screen.
 */
package unnamed;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hands each change of the chat's description field to its screen.
 */
public class DescriptionTextWatcher implements TextChangeListener {
    private final ChatPropertiesFragment fragment;
    /**
     * Set only by the channel-edit constructor; when it is non-null it takes precedence over
     * fragment.
     */
    private ChannelEditFragment editFragment;

    public DescriptionTextWatcher(ChatPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public DescriptionTextWatcher(ChannelEditFragment fragment) {
        // fragment is final and must be assigned, so it is set to null here, and onLoginInput then
        // always takes the edit branch.
        this.fragment = null;
        this.editFragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        if (editFragment != null) {
            ChannelEditFragment.dispatchDescriptionChanged(editFragment, text);
        } else {
            ChatPropertiesFragment.notifyDescriptionChanged(fragment, text);
        }
    }
}
