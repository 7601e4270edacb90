package unnamed;

import android.content.res.Resources;

import net.syronix.mql5channels.R;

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

    /** The chat's access: public or private, after the given prefix. */
    public static CharSequence formatStatus(Resources resources, String prefix, boolean isPublic) {
        return prefix + resources.getString(isPublic ? R.string.status_public : R.string.status_private);
    }
}
