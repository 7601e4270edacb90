package unnamed;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hands each change of the chat's name field to its screen.
 */
public class NameTextWatcher implements TextChangeListener {
    private final ChatPropertiesFragment fragment;

    public NameTextWatcher(ChatPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        ChatPropertiesFragment.notifyNameChanged(fragment, text);
    }
}
