package unnamed;

import java.util.Locale;

/**
 * The language the app's texts are shown in, for the accounts API's Accept-Language header.
 */
public class UiLocale {
    public Locale getDefault() {
        return Locale.getDefault();
    }

    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
