package unnamed;

import net.syronix.mql5channels.ui.screens.LoginScreen;

/**
 * Hands the text of the login screen's login field to the screen after each change.
 */
public final class LoginTextWatcher implements TextChangeListener {
    public final LoginScreen screen;

    public LoginTextWatcher(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onLoginInput(String text) {
        screen.onLoginTextChanged(text);
    }
}
