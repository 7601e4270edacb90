/*
 * Declares one locale-change operation that takes a lifecycle owner, a NavController and a Locale,
 * plus a nested callback that receives a Locale.
 */
package net.syronix.channels;

import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;

import java.util.Locale;

public interface LocaleChangeHandler {
    void changeLocale(LifecycleOwner lifecycleOwner, NavController context, Locale locale, LocaleCallback callback);

    interface LocaleCallback {
        void onLocaleChanged(Locale locale);
    }
}
