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
      contextWrapper2 = ComponentManager.createContextWrapper(super.A(), this);
      hasHiltContext2 = ContextUtils.isHiltWrapper(super.A());
    }
  }

  BannedUsersHiltBase() {
    injectionDone2 = false;
    hasHiltContext2 = false;
  }

  @Override
  public Context A() {
    if (super.A() == null && !hasHiltContext2) {
      return null;
    }
    ensureContext();
    return contextWrapper2;
  }

  @Override
  public LayoutInflater I0(Bundle bundle) {
    LayoutInflater inflater = super.I0(bundle);
    return inflater.cloneInContext(ComponentManager.createLayoutInflater(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injectionDone2) {
      injectionDone2 = true;
      BannedUsersComponent component = (BannedUsersComponent) ((ComponentProvider) Identity.identity(this)).generatedComponent();
      component.injectBannedUsers((ChatBannedUsersFragment) Identity.identity(this));
    }
  }

  @Override
  public void v0(Activity activity) {
    super.v0(activity);
    Checks.checkState(contextWrapper2 == null || ComponentManager.unwrapActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt "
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
