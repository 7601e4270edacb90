package unnamed;

import android.content.res.Resources;

import net.syronix.mql5channels.R;

/**
 * Texts of the chat settings form.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** The field's hint, marked when the field must be filled. */
    public static CharSequence formatHint(Resources resources, int hintRes, boolean required) {
        String hint = resources.getString(hintRes);
        return required ? hint + " *" : hint;
    }

    /** The chat's access: public or private, after the given prefix. */
    public static CharSequence formatStatus(Resources resources, String prefix, boolean isPublic) {
        return prefix + resources.getString(isPublic ? R.string.status_public : R.string.status_private);
    }
}
