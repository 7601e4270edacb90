package unnamed;

import net.syronix.mql5channels.ui.screens.OnboardingScreen;

/** Injector entry point of OnboardingScreen, as Hilt generates it; DaggerAppComponent implements it. */
public interface OnboardingScreen_GeneratedInjector {
    void injectOnboardingScreen(OnboardingScreen onboardingScreen);
}
