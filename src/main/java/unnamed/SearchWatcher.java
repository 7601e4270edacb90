package unnamed;

import net.syronix.channels.ChatCreateFragment;

/**
 * Hands the text of the create-chat form's search field to the form after each change.
 */
public final class SearchWatcher implements TextChangeListener {
    public final ChatCreateFragment fragment;

    public SearchWatcher(ChatCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        ChatCreateFragment.handleSearchQuery(fragment, text);
    }
}
