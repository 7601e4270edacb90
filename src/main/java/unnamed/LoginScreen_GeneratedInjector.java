package unnamed;

import net.syronix.mql5channels.ui.screens.LoginScreen;

/** Injector entry point of LoginScreen, as Hilt generates it; DaggerAppComponent implements it. */
public interface LoginScreen_GeneratedInjector {
    void injectLoginScreen(LoginScreen loginScreen);
}
