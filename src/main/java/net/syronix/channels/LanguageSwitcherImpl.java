package net.syronix.channels;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import unnamed.LifecycleOwner;
import unnamed.NavController;
import unnamed.NavBackStackEntry;
import unnamed.LanguageResult;
import unnamed.ChatResIds;

public class LanguageSwitcherImpl implements LocaleChangeHandler {
  @Override
  public void changeLocale(@NonNull LifecycleOwner owner, @NonNull NavController navHost, @Nullable Locale currentLocale, @Nullable LocaleCallback callback) {
    final NavBackStackEntry entry = navHost.t();
    if (entry == null) return;
    final Bundle bundle = new Bundle();
    bundle.putString("INITIAL_LANGUAGE", currentLocale == null ? null : currentLocale.toString());
    bundle.putInt("BACK_STACK_ENTRY", entry.e().t());
    entry.m().c("language").j(owner, value -> {
      LanguageResult result = (LanguageResult) value;
      if (callback != null)
        callback.onLocaleChanged(result.getLanguageCode());
    });
    navHost.I(ChatResIds.LANGUAGE_SCREEN, bundle);
  }
}
