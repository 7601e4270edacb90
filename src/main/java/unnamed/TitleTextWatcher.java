package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each change of the chat's title field to the channel edit screen.
 */
public class TitleTextWatcher implements TextWatcher {
    private final ChannelEditFragment fragment;

    public TitleTextWatcher(ChannelEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChannelEditFragment.dispatchTitleChanged(fragment, s.toString());
    }
}
