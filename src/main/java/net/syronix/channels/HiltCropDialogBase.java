package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.Casts;
import unnamed.Checks;
import unnamed.ComponentHolder;
import unnamed.ContextFixCheck;
import unnamed.CropDialogListener;
import unnamed.FragmentContexts;

/**
 * Same context wrapping as other Hilt bases, but injection goes through
 * CropDialogListener.onCropDialog. The instance must be a ChatCropDialog or the cast throws.
 */
abstract class HiltCropDialogBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper;

  private boolean contextAttached = false;

  private boolean injected = false;

  /**
   * The wrapper is made on the first call and kept. contextAttached holds the
   * ContextFixCheck.isDisabled result from then.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentContexts.wrap(super.getContext(), this);
      contextAttached = ContextFixCheck.isDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless contextAttached is set.
    if (super.getContext() == null && !contextAttached) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentContexts.wrapInflater(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    // Setting the flag first keeps injection to a single call across both onAttach overloads.
    if (!injected) {
      injected = true;
      ((CropDialogListener) ((ComponentHolder) Casts.unsafeCast(this)).component()).onCropDialog((ChatCropDialog) Casts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails if the existing wrapper belongs to a different activity.
    Checks.checkState(wrapper == null || FragmentContexts.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
