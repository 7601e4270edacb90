/*
 * Base DialogFragment that owns a Hilt component and injects itself as ToolbarBaseFragment, the
 * subclass it casts to. A FragmentComponentManager is created lazily on first use and then shared
 * by generatedComponent, injectIfNeeded and every later caller. onAttach builds the context
 * wrapper first and then injects once. ViewModels requested from this fragment come from Hilt's
 * fragment factory, which wraps the default one.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import unnamed.FragmentComponent;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManager {
  private ContextWrapper fragmentContext;
  /**
   * Volatile so that the double-checked initialization in getComponentManager never exposes a
   * half-built manager to another thread.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Dedicated lock object, created in the constructor before any call to getComponentManager can
   * use it.
   */
  private final Object componentLock;
  private boolean injectionDone;
  private boolean hasHiltContext;

  private void ensureContext() {
    if (fragmentContext == null) {
      fragmentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  HiltFragmentBase() {
    componentLock = new Object();
    injectionDone = false;
    hasHiltContext = false;
  }

  @Override
  public Context getContext() {
    // Returns null after detach unless the get-context fix was recorded as disabled, in which case
    // the wrapper built earlier is still handed out.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    ensureContext();
    return fragmentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    // Cloning the inflater with a wrapper gives inflated views the fragment-scoped context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // The outer null check skips locking once the manager exists; the inner check stops two
    // threads that both saw null from each creating one.
    if (componentManager == null) {
      Object lock = componentLock;
      synchronized(lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable factory, called at most once per instance by getComponentManager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    // injectionDone is set first, so both onAttach overloads together inject only once.
    if (!injectionDone) {
      injectionDone = true;
      FragmentComponent component = (FragmentComponent) generatedComponent();
      component.injectFragment((ToolbarBaseFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Attaching to a different activity while a wrapper already exists fails, since ensureContext
    // keeps the first wrapper.
    Preconditions.checkState(fragmentContext == null || FragmentComponentManager.findActivity(fragmentContext) == activity, "onAttach called multiple times with different Context! Hilt "
    + "Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    injectIfNeeded();
  }
}
