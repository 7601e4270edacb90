package net.syronix.mql5channels.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import unnamed.BaseActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  // Lazily created component of this activity.
  private volatile ActivityComponentManager componentInstance;

  // Guards the creation of the component.
  private final Object componentLock = new Object();

  // State to keep track if we need to inject or not
  private boolean injected = false;

  private SavedStateHandleHolder componentManager;

  Hilt_BaseActivity() {
    super();

    // Injection is deferred until the context is available, which comes before subclass onCreate
    // bodies run.
    addInjectionListener();
  }

  /**
   * Adds a listener to inject the activity once the context is available.
   */
  private void addInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Takes the saved-state holder from the component and gives it the creation extras.
  private void attachComponent() {
    // Runs after super.onCreate, so the component is already built by injection.
    componentManager = getComponent().getSavedStateHandleHolder();

    // Only a holder that has no extras yet takes them.
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponent().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory instead of replacing it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponent() {
    // Double-checked locking; volatile makes the component fully visible to other threads once
    // assigned.
    if (componentInstance == null) {
      synchronized (componentLock) {
        if (componentInstance == null) {
          componentInstance = createComponent();
        }
      }
    }
    return componentInstance;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    attachComponent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when onCreate never reached attachComponent, so release is skipped.
    if (componentManager != null) {
      componentManager.clear();
    }
  }

  // Creates the activity component.
  protected ActivityComponentManager createComponent() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    // The flag keeps injection to a single run.
    if (!injected) {
      injected = true;
      ((BaseActivity_GeneratedInjector) generatedComponent()).injectBaseActivity((BaseActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
