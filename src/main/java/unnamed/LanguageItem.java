package unnamed;

import java.io.Serializable;
import java.util.Locale;

/**
 * A language of the language list: its title and locale, null for the default language.
 */
public class LanguageItem implements ChoiceItem, LanguageResult, Serializable {
    private final String title;
    private final Locale locale;

    public LanguageItem(String title, Locale locale) {
        this.title = title;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public long getId() {
        return locale == null ? 0 : locale.toString().hashCode();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Locale getLanguageCode() {
        return locale;
    }
}
