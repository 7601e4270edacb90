/*
 * Sets the resources' configuration to the JVM default locale, so that strings resolve in the
 * language the process runs in even when the system configuration names another one.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's resources in the language the app runs in.
 */
public final class ConfigHelper {

    public void applyResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.getDefault();
        // Only the first locale of the list is compared, and the configuration is rewritten only
        // when it differs.
        if (!locale.equals(configuration.getLocales().get(0))) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
