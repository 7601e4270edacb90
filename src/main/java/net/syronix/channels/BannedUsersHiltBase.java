/*
 * Connects the banned-users fragment to Hilt injection. On attach it wraps the host context in a
 * fragment-bound ContextWrapper, then has the generated BannedUsersComponent inject the instance,
 * which must really be a ChatBannedUsersFragment for the cast to hold. getContext and the layout
 * inflater hand out that wrapper rather than the raw host context, and injectionDone limits
 * injection to one run per instance.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.BannedUsersComponent;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class BannedUsersHiltBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper;
  private boolean injectionDone;
  private boolean hasHiltContext;

  /**
   * The wrapper is built on the first call only and then reused, even if a later host context
   * differs.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  BannedUsersHiltBase() {
    injectionDone = false;
    hasHiltContext = false;
  }

  @Override
  public Context getContext() {
    // After detach super.getContext is null, so null is returned unless the get-context fix was
    // recorded as disabled, in which case the cached wrapper is still returned.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    // The flag is set before calling the component, so the second onAttach overload or any nested
    // call skips injection.
    if (!injectionDone) {
      injectionDone = true;
      BannedUsersComponent component = (BannedUsersComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
      component.injectBannedUsers((ChatBannedUsersFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails fast when an existing wrapper belongs to a different activity, because ensureContext
    // never rebuilds the wrapper after the first attach.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt "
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
