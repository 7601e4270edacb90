package unnamed;

import net.syronix.mql5channels.ui.screens.AppearanceScreen;

/** Injector entry point of AppearanceScreen, as Hilt generates it; DaggerAppComponent implements it. */
public interface AppearanceScreen_GeneratedInjector {
    void injectAppearanceScreen(AppearanceScreen appearanceScreen);
}
