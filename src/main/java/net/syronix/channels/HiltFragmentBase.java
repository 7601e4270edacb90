package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.ComponentProvider;
import unnamed.ComponentManager;
import unnamed.ViewModelFactoryHelper;
import unnamed.ContextUtils;
import unnamed.FragmentComponent;
import unnamed.Checks;
import unnamed.Identity;

/**
 * Baseline Hilt fragment class with dependency injection
 */
abstract class HiltFragmentBase extends androidx.fragment.app.f implements ComponentProvider {
  private ContextWrapper fragmentContext;
  private volatile ComponentManager componentManager;
  private final Object componentLock;
  private boolean injectionDone;
  private boolean hasHiltContext;

  private void ensureContext() {
    if (fragmentContext == null) {
      fragmentContext = ComponentManager.createContextWrapper(super.A(), this);
      hasHiltContext = ContextUtils.isHiltWrapper(super.A());
    }
  }

  HiltFragmentBase() {
    componentLock = new Object();
    injectionDone = false;
    hasHiltContext = false;
  }

  @Override
  public Context A() {
    if (super.A() == null && !hasHiltContext) {
      return null;
    }
    ensureContext();
    return fragmentContext;
  }

  @Override
  public LayoutInflater I0(Bundle bundle) {
    LayoutInflater inflater = super.I0(bundle);
    return inflater.cloneInContext(ComponentManager.createLayoutInflater(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public androidx.lifecycle.e0.c h() {
    return ViewModelFactoryHelper.createFactory(this, super.h());
  }

  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      Object lock = componentLock;
      synchronized(lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  protected void injectFragment() {
    if (!injectionDone) {
      injectionDone = true;
      FragmentComponent component = (FragmentComponent) generatedComponent();
      component.injectFragment((ToolbarBaseFragment) Identity.identity(this));
    }
  }

  @Override
  public void v0(Activity activity) {
    super.v0(activity);
    Checks.checkState(fragmentContext == null || ComponentManager.unwrapActivity(fragmentContext) == activity, "onAttach called multiple times with different Context! Hilt "
    + "Fragments should not be retained.");
    ensureContext();
    injectFragment();
  }

  @Override
  public void w0(Context context) {
    super.w0(context);
    ensureContext();
    injectFragment();
  }
}
