package unnamed;

import java.util.Locale;

/**
 * Chat language ids: the primary language ids that Windows gives (LANG_ENGLISH = 9, ...).
 */
public final class LanguageCodes {
    private static final String[] LANGUAGES = {
            "", "ar", "bg", "ca", "zh", "cs", "da", "de", "el", "en", "es", "fi", "fr", "he", "hu", "is",
            "it", "ja", "ko", "nl", "nb", "pl", "pt", "rm", "ro", "ru", "hr", "sk", "sq", "sv", "th",
            "tr", "ur", "id", "uk", "be", "sl", "et", "lv", "lt", "tg", "fa", "vi"};

    private LanguageCodes() {
    }

    /**
     * 0 for a null locale or a language not in the table.
     */
    public static int languageId(Locale locale) {
        if (locale == null) {
            return 0;
        }
        for (int id = 1; id < LANGUAGES.length; id++) {
            if (new Locale(LANGUAGES[id]).getLanguage().equals(locale.getLanguage())) {
                return id;
            }
        }
        return 0;
    }

    /** The locale of a language id; null for 0 or an id not in the table. */
    public static Locale localeFor(int id) {
        return id > 0 && id < LANGUAGES.length ? new Locale(LANGUAGES[id]) : null;
    }
}
