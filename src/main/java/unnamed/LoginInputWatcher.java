/*
 * Watches text edits for a LoginScreen. The three TextWatcher callbacks are passed to
 * TextWatcherHelper together with this watcher, and onLoginInput hands a string on to the screen's
 * onPasswordTextChanged.
 */
package unnamed;

import android.text.Editable;

import net.syronix.mql5channels.ui.screens.LoginScreen;

public final class LoginInputWatcher implements TextChangeListener {
    public final LoginScreen screen;

    public LoginInputWatcher(final LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfter(this, s);
    }

    @Override
    public final void onLoginInput(String text) {
        // Forwards the text unchanged to the screen that was given to the constructor.
        this.screen.onPasswordTextChanged(text);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        TextWatcherHelper.notifyBefore(this, charSequence, n, n2, n3);
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        TextWatcherHelper.notifyChanged(this, charSequence, n, n2, n3);
    }
}
