/*
 * Adds window insets to a view's padding or margins on top of the values the view had when the
 * listener was set. It also shows or hides views that may be null. applyPadding and applyMargin
 * each set a flag on the shared InsetsPadding and then install a new listener. That listener reads
 * both flags on every inset pass, so a view that gets both calls with one object applies both
 * kinds.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void applyPadding(View view, InsetsPadding insets) {
        insets.padding = true;
        listen(view, insets);
    }

    public static void applyMargin(View view, InsetsPadding insets) {
        insets.margin = true;
        listen(view, insets);
    }

    /** One listener per view applies both kinds, from the padding and margins the view had. */
    private static void listen(View view, InsetsPadding insets) {
        // The base is captured once, at registration, so each inset pass adds to the original
        // padding rather than to padding that already holds an inset. For example, a top of 8 plus
        // a 24 status bar gives 32 on every pass.
        int left = view.getPaddingLeft(), top = view.getPaddingTop();
        int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
        // This is a copy, so later setMargins calls on the live params don't move the base. It is
        // null when the view has no margin params yet, and then margins are skipped.
        ViewGroup.MarginLayoutParams start = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams()) : null;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            if (insets.padding) {
                Insets p = windowInsets.getInsets(insets.paddingTypes);
                v.setPadding(left + p.left, top + p.top, right + p.right, bottom + p.bottom);
            }
            if (insets.margin && start != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                Insets m = windowInsets.getInsets(insets.marginTypes);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.setMargins(start.leftMargin + m.left, start.topMargin + m.top,
                        start.rightMargin + m.right, start.bottomMargin + m.bottom);
                v.setLayoutParams(params);
            }
            return windowInsets;
        });
    }

    /** Shows the view; a null view is left alone. */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the view; a null view is left alone. */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
