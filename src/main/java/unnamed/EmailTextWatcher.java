package unnamed;

import android.text.Editable;

import net.syronix.mql5channels.ui.screens.LoginScreen;

/**
 * Hands the text of the login screen's e-mail field to the screen after each change.
 */
public final class EmailTextWatcher implements TextChangeListener {
    public final LoginScreen screen;

    public EmailTextWatcher(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfter(this, s);
    }

    @Override
    public void onLoginInput(String text) {
        screen.onEmailTextChanged(text);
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
