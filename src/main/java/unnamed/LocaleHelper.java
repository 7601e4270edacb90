package unnamed;

import java.util.ArrayList;
import java.util.List;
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

    /** The languages a chat can be given (those of the chat's language ids), as the language list offers them. */
    public List<Locale> getLocales() {
        List<Locale> locales = new ArrayList<>();
        for (int id = 1; LanguageCodes.localeFor(id) != null; id++) {
            locales.add(LanguageCodes.localeFor(id));
        }
        return locales;
    }

    /** The language's name in that language, e.g. "Deutsch". */
    public String getDisplayName(Locale locale) {
        return LocaleUtils.instance.capitalize(locale.getDisplayLanguage(locale));
    }
}
