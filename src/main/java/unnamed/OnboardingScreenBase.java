package unnamed;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import net.syronix.mql5channels.ui.screens.OnboardingScreen;

/**
 * Hilt base of OnboardingScreen: injects its fields when the screen attaches.
 */
public abstract class OnboardingScreenBase extends LoadingScreenBase implements GeneratedComponentManager<Object> {
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject();
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new FragmentComponentManager(this);
        }
        return componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((OnboardingScreen_GeneratedInjector) generatedComponent()).injectOnboardingScreen((OnboardingScreen) Identity.identity(this));
        }
    }
}
