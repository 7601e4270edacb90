/*
 * Hilt glue for a chats fragment whose injection goes through Mt5Component. The fragment's context
 * and layout inflater are wrapped in Hilt context wrappers, and members are injected once on first
 * attach. getContext builds the wrapper lazily through ensureContext and caches it, and both
 * onAttach variants build it before injecting.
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
import unnamed.Mt5Component;

abstract class ChatDialogsMt5FragmentBase extends AbstractChatsFragment
{
  private ContextWrapper hiltContextWrapper;
  private boolean needsContextFallback = false;
  private boolean injectionDone = false;

  ChatDialogsMt5FragmentBase(int title) {
    super(title);
  }
  /**
   * Null only while detached with the fallback flag false; when FragmentGetContextFix is disabled
   * the flag is true and the cached wrapper is returned even after detach.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null && !needsContextFallback) {
      return null;
    } else {
      ensureContext();
      return hiltContextWrapper;
    }
  }

  private void ensureContext() {
    if (hiltContextWrapper == null) {
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      needsContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
  @Override
  protected void injectIfNeeded()
  {
    // inject only once
    if (!injectionDone)
    {
      // Setting the flag first makes later attaches skip injection. The object must be a
      // ChatDialogsFragmentMt5 implementing GeneratedComponentManager, or the checked casts throw
      // ClassCastException.
      injectionDone = true;
      ((Mt5Component) (
         (GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
         .generatedComponent())
         .inject((ChatDialogsFragmentMt5) UnsafeCasts.unsafeCast(this));
    }
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper hiltCompatContext = hiltContextWrapper;
    // Throws IllegalStateException when a wrapper built on an earlier attach belongs to another
    // activity; the first attach passes since no wrapper exists yet.
    Preconditions.checkState(
       hiltCompatContext == null
          || FragmentComponentManager.findActivity(hiltCompatContext) == activity,
       "onAttach called multiple times with different Context! "
       + "Hilt Fragments should not be retained.");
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
