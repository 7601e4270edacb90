package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the app's texts.
 */
public final class Fonts {
    private Fonts() {
    }

    public static Typeface get(int style, Context context) {
        return Typeface.create(Typeface.DEFAULT, style);
    }
}
