package unnamed;

import android.view.View;

/**
 * Shows and hides views, fading where a duration is given.
 */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void fadeIn(View view, int duration) {
        if (view != null) {
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).withEndAction(null);
        }
    }

    public static void fadeOut(View view, int duration) {
        if (view != null) {
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE));
        }
    }
}
