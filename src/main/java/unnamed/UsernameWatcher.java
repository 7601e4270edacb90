package unnamed;

import net.syronix.channels.ChatCreateFragment;

/**
 * Hands the text of the create-chat form's username field to the form after each change.
 */
public final class UsernameWatcher implements TextChangeListener {
    public final ChatCreateFragment fragment;

    public UsernameWatcher(ChatCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        ChatCreateFragment.handleSearchResult(fragment, text);
    }
}
