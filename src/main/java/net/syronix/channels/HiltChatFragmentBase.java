/*
 * Supplies a context wrapper bound to this fragment and runs field injection through the generated
 * component the first time the fragment attaches. Both onAttach overloads build the wrapper before
 * injecting. getContext and onGetLayoutInflater pass that wrapping on to callers and to inflated
 * views.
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

import unnamed.ChatCreateComponent;

/**
 * Wraps the fragment context and injects dependencies once on attach. The casts require this
 * instance to be a ChatCreateFragment (the create screen) whose component is a ChatCreateComponent;
 * otherwise a ClassCastException is thrown.
 */
abstract class HiltChatFragmentBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper;

  private boolean contextAttached = false;

  private boolean injected = false;

  /**
   * Created once and then reused. contextAttached keeps the FragmentGetContextFix.isDisabled result from
   * that first call.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // contextAttached is false until the wrapper exists, so a fragment with no host context gets
    // null. Once the flag has been set true, the wrapper is returned even without a host context.
    if (super.getContext() == null && !contextAttached) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A fresh wrapper is built around the inflater on every call, rather than reusing the cached
    // contextWrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before the injection call, so a later attach never injects again, even if
      // this call throws.
      injected = true;
      ((ChatCreateComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChatCreate((ChatCreateFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A re-attach must come from the same activity that the existing wrapper resolves to;
    // otherwise the check fails with this message.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
