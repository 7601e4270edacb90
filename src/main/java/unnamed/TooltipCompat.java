package unnamed;

import android.os.Build;
import android.view.View;

public abstract class TooltipCompat {

    /**
     * Sets the tooltip text for a view.
     *
     * @param view    The view to set the tooltip text for.
     * @param charSequence    The tooltip text.
     */
    public static void setTooltipText(View view, CharSequence charSequence) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 26) {
            Api26Impl.setTooltipText(view, charSequence);
            return;
        }
        TooltipPopup.setTooltipText(view, charSequence);
    }

    abstract static class Api26Impl {
        static void setTooltipText(View view, CharSequence tooltipText) {
            view.setTooltipText(tooltipText);
        }
    }
}
