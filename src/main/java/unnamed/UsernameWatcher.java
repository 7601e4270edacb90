package unnamed;

import android.text.Editable;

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
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfter(this, s);
    }

    @Override
    public void onLoginInput(String text) {
        ChatCreateFragment.handleSearchResult(fragment, text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherHelper.notifyBefore(this, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherHelper.notifyChanged(this, s, start, before, count);
    }
}
