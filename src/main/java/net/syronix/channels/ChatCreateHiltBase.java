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
import unnamed.ChatCreateComponent;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class ChatCreateHiltBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper3;
  private boolean injectionDone3;
  private boolean hasHiltContext3;

  private void ensureContext() {
    if (contextWrapper3 == null) {
      contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  ChatCreateHiltBase() {
    injectionDone3 = false;
    hasHiltContext3 = false;
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasHiltContext3) {
      return null;
    }
    ensureContext();
    return contextWrapper3;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone3) {
      injectionDone3 = true;
      ChatCreateComponent component = (ChatCreateComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
      component.injectChatCreate((ChatCreateFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper3 == null || FragmentComponentManager.findActivity(contextWrapper3) == activity, "onAttach called multiple times with different Context! Hilt "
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
