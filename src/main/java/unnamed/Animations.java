package unnamed;

import android.view.View;

public final class Animations {
    private Animations() {
    }

    /** Dims the view briefly and brings it back, over duration ms. */
    public static void pulse(View view, long duration) {
        view.animate().cancel();
        view.setAlpha(0.6f);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** Shows the view, fading it in. */
    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
