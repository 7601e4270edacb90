package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import unnamed.ComponentProvider;
import unnamed.ComponentManager;
import unnamed.ViewModelFactoryHelper;
import unnamed.ContextUtils;
import unnamed.Checks;
import unnamed.Identity;
import unnamed.ToolbarComponent;

abstract class HiltSupportFragment extends Fragment implements ComponentProvider {
  private ContextWrapper contextWrapper;
  private volatile ComponentManager componentManager;
  private final Object componentLock;
  private boolean injectionDone;
  private boolean hasHiltContext;

  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = ComponentManager.createContextWrapper(super.A(), this);
      hasHiltContext = ContextUtils.isHiltWrapper(super.A());
    }
  }

  HiltSupportFragment() {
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
    return contextWrapper;
  }

  @Override
  public LayoutInflater I0(Bundle bundle) {
    LayoutInflater inflater = super.I0(bundle);
    return inflater.cloneInContext(ComponentManager.createLayoutInflater(inflater, this));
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

  protected void injectIfNeeded() {
    if (!injectionDone) {
      injectionDone = true;
      ToolbarComponent component = (ToolbarComponent) generatedComponent();
      component.injectToolbar((BaseToolbarFragment) Identity.identity(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public androidx.lifecycle.e0.c h() {
    return ViewModelFactoryHelper.createFactory(this, super.h());
  }

  @Override
  public void v0(Activity activity) {
    super.v0(activity);
    Checks.checkState(contextWrapper == null || ComponentManager.unwrapActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt "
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
