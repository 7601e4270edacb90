package unnamed;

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
    public void onLoginInput(String text) {
        screen.onEmailTextChanged(text);
    }
}
