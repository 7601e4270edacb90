package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.ComponentProvider;
import unnamed.ComponentManager;
import unnamed.ContextUtils;
import unnamed.Checks;
import unnamed.ChatListComponent;
import unnamed.Identity;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class HiltFragmentBaseWithLayout extends SelectableToolbarFragment {
  private ContextWrapper contextWrapper6;
  private boolean injectionDone6;
  private boolean hasHiltContext4;

  private void ensureContext() {
    if (contextWrapper6 == null) {
      contextWrapper6 = ComponentManager.createContextWrapper(super.A(), this);
      hasHiltContext4 = ContextUtils.isHiltWrapper(super.A());
    }
  }

  HiltFragmentBaseWithLayout(final int layoutId) {
    super(layoutId);
    injectionDone6 = false;
    hasHiltContext4 = false;
  }

  @Override
  public Context A() {
    if (super.A() == null && !hasHiltContext4) {
      return null;
    }
    ensureContext();
    return contextWrapper6;
  }

  @Override
  public LayoutInflater I0(Bundle bundle) {
    LayoutInflater inflater = super.I0(bundle);
    return inflater.cloneInContext(ComponentManager.createLayoutInflater(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone6) {
      injectionDone6 = true;
      ChatListComponent component = (ChatListComponent) ((ComponentProvider) Identity.identity(this)).generatedComponent();
      component.injectChatList((ChatListFragmentBase) Identity.identity(this));
    }
  }

  @Override
  public void v0(Activity activity) {
    super.v0(activity);
    Checks.checkState(contextWrapper6 == null || ComponentManager.unwrapActivity(contextWrapper6) == activity, "onAttach called multiple times with different Context! Hilt "
    + "Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public void w0(Context context) {
    super.w0(context);
    ensureContext();
    injectIfNeeded();
  }
}
