package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.syronix.channels.ChatBannedUsersFragment;

/**
 * Hands each change of a search field to its screen.
 */
public class SearchTextWatcher implements TextWatcher {
    private final ChatBannedUsersFragment fragment;

    public SearchTextWatcher(ChatBannedUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChatBannedUsersFragment.searchQueryChanged(fragment, s.toString());
    }
}
