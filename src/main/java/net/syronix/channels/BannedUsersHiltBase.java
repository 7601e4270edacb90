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
  private ContextWrapper contextWrapper2;
  private boolean injectionDone2;
  private boolean hasHiltContext2;

  private void ensureContext() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  BannedUsersHiltBase() {
    injectionDone2 = false;
    hasHiltContext2 = false;
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasHiltContext2) {
      return null;
    }
    ensureContext();
    return contextWrapper2;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone2) {
      injectionDone2 = true;
      BannedUsersComponent component = (BannedUsersComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
      component.injectBannedUsers((ChatBannedUsersFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt "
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
