/*
 * Base for popup windows tied to an Activity, which set up their size, background, touch handling,
 * animation and elevation during construction. Subclasses supply only the content view. The
 * Activity is kept so that resources such as dimensions can be resolved later.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import net.syronix.mql5channels.R;

public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        // Must be assigned before setupWindow, because setupWindow reads this.activity through
        // getDimensionPixel.
        this.activity = activity;
        // setupWindow calls the subclass's createContentView while this constructor is still
        // running, so fields set in a subclass constructor are not yet assigned when it runs.
        setupWindow(activity);
    }

    protected abstract View createContentView();

    private void setupWindow(Activity activity) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(
                ContextCompat.getDrawable(activity, R.drawable.popup_background)
        );
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popupAnimation);
        setElevation(this.getDimensionPixel(R.dimen.popupElevation));
        setContentView(createContentView());
    }

    protected int getDimensionPixel(int dimensionId) {
        return this.activity.getResources().getDimensionPixelSize(dimensionId);
    }

    /**
     * Returns true only when a visible popup was dismissed, so callers can tell whether the call
     * did anything.
     */
    public boolean dismissIfShowing() {
        if (isShowing()) {
            dismiss();
            return true;
        }

        return false;
    }

}
