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

import unnamed.ChatListComponent;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class HiltFragmentBaseWithLayout extends SelectableToolbarFragment {
  private ContextWrapper contextWrapper6;
  private boolean injectionDone6;
  private boolean hasHiltContext4;

  private void ensureContext() {
    if (contextWrapper6 == null) {
      contextWrapper6 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext4 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  HiltFragmentBaseWithLayout(final int layoutId) {
    super(layoutId);
    injectionDone6 = false;
    hasHiltContext4 = false;
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasHiltContext4) {
      return null;
    }
    ensureContext();
    return contextWrapper6;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone6) {
      injectionDone6 = true;
      ChatListComponent component = (ChatListComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
      component.injectChatList((ChatListFragmentBase) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper6 == null || FragmentComponentManager.findActivity(contextWrapper6) == activity, "onAttach called multiple times with different Context! Hilt "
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
