package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.syronix.channels.ChatMessagesFragment;

/** Hands each change of the chat screen's input field to the screen. */
public class InputTextWatcher implements TextWatcher {
    private final ChatMessagesFragment fragment;

    public InputTextWatcher(ChatMessagesFragment fragment) {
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
        ChatMessagesFragment.onInputTextChanged(fragment, s.toString());
    }
}
