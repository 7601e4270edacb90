/*
 * Relays typing on a ChatGroupConstructor's name field. Each of the three TextWatcher callbacks
 * passes its arguments, with this watcher, to TextWatcherHelper, and onLoginInput hands a string
 * to the owner's static forwardSearchText.
 */
package unnamed;

import android.text.Editable;

import net.syronix.channels.ChatGroupConstructor;

public final class ChatGroupNameWatcher implements TextChangeListener {

    /**
     * The constructor that receives each string given to onLoginInput.
     */
    public final ChatGroupConstructor owner;

    public ChatGroupNameWatcher(ChatGroupConstructor chatGroupConstructor) {
        super();
        this.owner = chatGroupConstructor;
    }

    @Override
    public final void onLoginInput(String s) {
        ChatGroupConstructor.forwardSearchText(this.owner, s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfter(this, s);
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
