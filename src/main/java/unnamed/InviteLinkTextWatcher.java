package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hands each change of the chat's invite link field to its screen.
 */
public class InviteLinkTextWatcher implements TextWatcher {
    private final ChatPropertiesFragment fragment;

    public InviteLinkTextWatcher(ChatPropertiesFragment fragment) {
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
        ChatPropertiesFragment.notifyInviteLinkChanged(fragment, s.toString());
    }
}
