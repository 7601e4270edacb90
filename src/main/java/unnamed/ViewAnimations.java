package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Shows, hides, fades and highlights views. */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    public static void show(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.animate().cancel();
        view.setVisibility(View.GONE);
    }

    public static void fadeIn(View view, int durationMs) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs);
    }

    public static void fadeOut(View view, int durationMs) {
        view.animate().alpha(0f).setDuration(durationMs);
    }

    public static void hideImmediately(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
    }

    /** Fades the background from one colour to the other, and back again when reverse is set. */
    public static void highlight(View view, int fromColorRes, int toColorRes, int durationMs, boolean reverse) {
        int from = ContextCompat.getColor(view.getContext(), fromColorRes);
        int to = ContextCompat.getColor(view.getContext(), toColorRes);
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(durationMs);
        if (reverse) {
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addUpdateListener(a -> view.setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.start();
    }

    /** Slides the view by dy and fades it out, then puts it back and runs the action. */
    public static void slideOutThen(View view, int dy, int durationMs, boolean fade, Runnable then) {
        view.animate().translationY(dy).alpha(fade ? 0f : view.getAlpha()).setDuration(durationMs)
                .withEndAction(() -> {
                    view.setTranslationY(0f);
                    then.run();
                });
    }

    /** Fades the view in and gives it the focus. */
    public static void showWithFocus(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(150);
        view.requestFocus();
    }

    /** Grows a small floating control (the scroll-down button) to full size. */
    public static void scaleIn(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).setDuration(200);
    }

    /** Shrinks a small floating control away. */
    public static void scaleOut(View view) {
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).setDuration(200);
    }
}
