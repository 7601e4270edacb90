package unnamed;

import java.util.Locale;

/**
 * The language picked on the language screen, as the screen that asked for it reads it.
 */
public interface LanguageResult {
    /** The picked language; null for the default language. */
    Locale getLanguageCode();
}
