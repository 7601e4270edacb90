package unnamed;

import java.util.Locale;

/**
 * The chat languages: the one a new chat starts with, and their names.
 */
public class LocaleHelper {
    public Locale getDefault() {
        Locale locale = LanguageCodes.localeFor(LanguageCodes.languageId(Locale.getDefault()));
        return locale == null ? Locale.ENGLISH : locale;
    }

    public String displayName(Locale locale, Locale inLocale) {
        return locale.getDisplayLanguage(inLocale);
    }
}
