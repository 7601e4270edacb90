package net.syronix.channels;

import java.util.Locale;

import unnamed.HostContext;
import unnamed.LifecycleHost;

/**
 * Locale changes are reported through LocaleCallback rather than returned.
 */
public interface LocaleChangeHandler {
    void changeLocale(LifecycleHost lifecycleOwner, HostContext context, Locale locale, LocaleCallback callback);

    interface LocaleCallback {
        void onLocaleChanged(Locale locale);
    }
}
