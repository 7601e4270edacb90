package unnamed;

import net.syronix.channels.ChatMessagesFragment;

/** Hands each change of the chat screen's input field to the screen. */
public class InputTextWatcher implements TextChangeListener {
    private final ChatMessagesFragment fragment;

    public InputTextWatcher(ChatMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        ChatMessagesFragment.onInputTextChanged(fragment, text);
    }
}
