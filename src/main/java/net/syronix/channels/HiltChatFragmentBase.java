package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.Casts;
import unnamed.ChatFragment_GeneratedInjector;
import unnamed.Checks;
import unnamed.ComponentHolder;
import unnamed.ContextFixCheck;
import unnamed.FragmentContexts;

/**
 * Wraps the fragment context and injects dependencies once on attach. The casts require this
 * instance to be a ChatCreateFragmentNew whose component is a ChatFragment_GeneratedInjector;
 * otherwise a ClassCastException is thrown.
 */
abstract class HiltChatFragmentBase extends BaseToolbarFragment {
  private ContextWrapper contextWrapper;

  private boolean contextAttached = false;

  private boolean injected = false;

  /**
   * Created once and then reused. contextAttached keeps the ContextFixCheck.isDisabled result from
   * that first call.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentContexts.wrap(super.getContext(), this);
      contextAttached = ContextFixCheck.isDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless contextAttached was set.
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
    // The flag is set before injecting, so the two onAttach overloads inject only once.
    if (!injected) {
      injected = true;
      ((ChatFragment_GeneratedInjector) ((ComponentHolder) Casts.unsafeCast(this)).component()).injectChatCreateFragmentNew((ChatCreateFragmentNew) Casts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Reattaching to a different activity while the wrapper exists fails this check.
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
