/*
 * Forwards each text change of a search field to either the members dialog or the banned-users
 * fragment, whichever constructor was used.
 */
package unnamed;

import net.syronix.channels.ChatBannedUsersFragment;

/**
 * Hands each change of a search field to its screen.
 */
public class SearchTextWatcher implements TextChangeListener {
    private final ChatBannedUsersFragment fragment;
    private ChatMembersDialog membersDialog;

    public SearchTextWatcher(ChatBannedUsersFragment fragment) {
        this.fragment = fragment;
    }

    public SearchTextWatcher(ChatMembersDialog dialog) {
        this.fragment = null;
        this.membersDialog = dialog;
    }

    @Override
    public void onLoginInput(String text) {
        // The dialog is checked first; the fragment constructor leaves it null, so the fragment
        // gets the text.
        if (membersDialog != null) {
            ChatMembersDialog.onSearchTextChanged(membersDialog, text);
        } else {
            ChatBannedUsersFragment.searchQueryChanged(fragment, text);
        }
    }
}
