/*
 * Opens the language screen and passes its answer back. It observes the "language" key on the
 * current back stack entry's saved state, then navigates with the current locale and the calling
 * destination's id as arguments; when that key receives a LanguageResult, its language code goes
 * to the callback.
 */
package net.syronix.channels;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import java.util.Locale;

import unnamed.LanguageResult;

public class LanguageSwitcherImpl implements LocaleChangeHandler {
  @Override
  public void changeLocale(@NonNull LifecycleOwner owner, @NonNull NavController navHost, @Nullable Locale currentLocale, @Nullable LocaleCallback callback) {
    final NavBackStackEntry entry = navHost.getCurrentBackStackEntry();
    // Without a current entry there is nowhere to receive the result, so nothing is opened and the
    // callback never runs.
    if (entry == null) return;
    final Bundle bundle = new Bundle();
    bundle.putString("INITIAL_LANGUAGE", currentLocale == null ? null : currentLocale.toString());
    bundle.putInt("BACK_STACK_ENTRY", entry.getDestination().getId());
    // The observer is registered before navigating and follows owner's lifecycle; each value is
    // cast to LanguageResult.
    entry.getSavedStateHandle().getLiveData("language").observe(owner, value -> {
      LanguageResult result = (LanguageResult) value;
      if (callback != null)
        callback.onLocaleChanged(result.getLanguageCode());
    });
    navHost.navigate(R.id.LANGUAGE_SCREEN, bundle);
  }
}
