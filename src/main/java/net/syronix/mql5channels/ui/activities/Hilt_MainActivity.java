package net.syronix.mql5channels.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.MainActivity_GeneratedInjector;

public abstract class Hilt_MainActivity extends BaseActivity {
  // State to keep track if we need to inject or not
  private boolean injected = false;

  Hilt_MainActivity() {
    super();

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

  /**
   * Overrides the base inject, so the listener registered by Hilt_BaseActivity calls this too.
   * Both listeners fire, and the flag makes the second call a no-op.
   */
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
