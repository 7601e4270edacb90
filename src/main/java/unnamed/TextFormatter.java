package unnamed;

import android.content.res.Resources;

/**
 * Texts of form fields.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** The string; a required field's text ends in " *". */
    public static CharSequence format(Resources resources, int stringRes, boolean required) {
        String text = resources.getString(stringRes);
        return required ? text + " *" : text;
    }
}
