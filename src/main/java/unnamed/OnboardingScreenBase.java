package unnamed;

import dagger.hilt.internal.UnsafeCasts;

import net.syronix.mql5channels.ui.screens.OnboardingScreen;

/**
 * Hilt base of OnboardingScreen: injects its fields when the screen attaches.
 */
public abstract class OnboardingScreenBase extends LoadingScreenBase {
    private boolean injected = false;

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((OnboardingScreen_GeneratedInjector) generatedComponent()).injectOnboardingScreen((OnboardingScreen) UnsafeCasts.unsafeCast(this));
        }
    }
}
