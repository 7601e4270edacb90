package unnamed;

import java.util.Locale;

/**
 * The language part of the community site's addresses, such as "en" in /en/users/...
 */
public class UrlLocalizer {
    public String localize(Locale locale) {
        return locale.getLanguage();
    }
}
