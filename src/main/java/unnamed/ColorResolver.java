/*
 * Turns a colour resource id into its packed ARGB colour value through ContextCompat, for the
 * given context.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colours of colour resources. */
public final class ColorResolver {
    private ColorResolver() {
    }

    public static int resolve(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
