/*
 * Keeps one context wrapper bound to this fragment and, on the first attach, hands this instance
 * to the generated component through onCropDialog. Both onAttach overloads create the wrapper
 * before injecting, and getContext and onGetLayoutInflater expose that wrapping.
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

import unnamed.CropDialogListener;

/**
 * injectIfNeeded casts this to ChatCropDialog and its component to CropDialogListener, so any
 * other subclass or component fails with ClassCastException.
 */
abstract class HiltCropDialogBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper;

  private boolean contextAttached = false;

  private boolean injected = false;

  /**
   * The wrapper is made on the first call and kept. contextAttached holds the
   * FragmentGetContextFix.isDisabled result from then.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first ensureContext, contextAttached is false, so a detached fragment returns
    // null instead of a wrapper.
    if (super.getContext() == null && !contextAttached) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // Setting the flag first means a repeated or failed injection is never retried on a later
      // attach.
      injected = true;
      ((CropDialogListener) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).onCropDialog((ChatCropDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // On a repeat attach, the existing wrapper must resolve to this same activity, or the check
    // fails.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The Context overload skips the activity check but follows the same wrapper-then-inject
    // order.
    ensureContext();
    injectIfNeeded();
  }
}
