/*
 * Hilt base fragment that lazily builds a component manager, wraps the host context so lookups
 * reach the fragment component, and injects fields once on attach. Both onAttach overloads go
 * through initContextWrapper and then injectIfNeeded. The same wrapped context backs getContext
 * and the layout inflater. The wrapper is created once and kept, which is why reattaching to a
 * different activity is rejected.
 */
package unnamed;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

abstract class InjectableFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean hasContextInjected = false;
    private final Object componentLock = new Object();
    /**
     * Volatile, so the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads without taking the lock on every read.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read once, when the wrapper is created. It decides whether getContext
            // keeps returning the wrapper after the base context becomes null.
            this.hasContextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With the fix enabled, a detached fragment reports null like a plain fragment. Otherwise
        // the stored wrapper is returned even without a base context.
        if (super.getContext() == null && !this.hasContextInjected) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        boolean sameActivity;
        if (wrapper != null) {
            sameActivity = FragmentComponentManager.findActivity(wrapper) == activity;
        } else {
            sameActivity = true;
        }

        // A retained fragment attached to a new activity would keep a wrapper built around the old
        // one, so this check fails fast instead.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        this.injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
        this.injectIfNeeded();
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            // Set before injecting, so a second onAttach call, or both overloads running for one
            // attach, does not inject twice.
            this.injected = true;
            ((FragmentInjector) this.generatedComponent()).inject((ChannelEditFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
