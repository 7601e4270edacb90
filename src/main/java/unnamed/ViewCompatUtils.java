/*
 * Registers an InsetsApplier as a view's window-insets listener by passing its apply method as the
 * listener.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Window insets for views. */
public final class ViewCompatUtils {
    private ViewCompatUtils() {
    }

    public static void applyInsets(View view, InsetsApplier applier) {
        ViewCompat.setOnApplyWindowInsetsListener(view, applier::apply);
    }
}
