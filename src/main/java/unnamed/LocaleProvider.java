package unnamed;

import java.util.Locale;

/**
 * The app's language and the names of languages as the forms show them.
 */
public class LocaleProvider extends UiLocale {
    /** The language's own name, e.g. "English" or "Deutsch". */
    public String getDisplayName(Locale locale) {
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? locale.toString() : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
