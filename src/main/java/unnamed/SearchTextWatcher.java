package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.syronix.channels.ChatBannedUsersFragment;

/**
 * Hands each change of a search field to its screen.
 */
public class SearchTextWatcher implements TextWatcher {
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (membersDialog != null) {
            ChatMembersDialog.onSearchTextChanged(membersDialog, s.toString());
        } else {
            ChatBannedUsersFragment.searchQueryChanged(fragment, s.toString());
        }
    }
}
