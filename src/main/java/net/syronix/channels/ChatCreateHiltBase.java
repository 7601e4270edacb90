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
import unnamed.Identity;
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
      contextWrapper3 = ComponentManager.createContextWrapper(super.A(), this);
      hasHiltContext3 = ContextUtils.isHiltWrapper(super.A());
    }
  }

  ChatCreateHiltBase() {
    injectionDone3 = false;
    hasHiltContext3 = false;
  }

  @Override
  public Context A() {
    if (super.A() == null && !hasHiltContext3) {
      return null;
    }
    ensureContext();
    return contextWrapper3;
  }

  @Override
  public LayoutInflater I0(Bundle bundle) {
    LayoutInflater inflater = super.I0(bundle);
    return inflater.cloneInContext(ComponentManager.createLayoutInflater(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone3) {
      injectionDone3 = true;
      ChatCreateComponent component = (ChatCreateComponent) ((ComponentProvider) Identity.identity(this)).generatedComponent();
      component.injectChatCreate((ChatCreateFragment) Identity.identity(this));
    }
  }

  @Override
  public void v0(Activity activity) {
    super.v0(activity);
    Checks.checkState(contextWrapper3 == null || ComponentManager.unwrapActivity(contextWrapper3) == activity, "onAttach called multiple times with different Context! Hilt "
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
