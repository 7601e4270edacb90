package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class TextStyler {
    private TextStyler() {
    }

    /** Shows the text of resId, or hides the view when resId is null. */
    public static void setOptionalText(TextView view, Integer resId) {
        if (resId == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A list's section header: the text of resId. */
    public static void applyHeaderText(TextView view, int resId) {
        view.setText(resId);
    }

    /** Shows the text, or hides the view when there is none. */
    public static void applyText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Puts the drawable of resId before the text; null removes it. */
    public static void setStartDrawable(TextView view, Integer resId) {
        Drawable drawable = resId == null ? null : view.getContext().getDrawable(resId);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /** Puts the drawable of resId after the text; null removes it. */
    public static void setDrawable(TextView view, Integer resId) {
        Drawable drawable = resId == null ? null : view.getContext().getDrawable(resId);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    /** The text colour of colorRes; null gives back the theme's text colour. */
    public static void setTextColorRes(TextView view, Integer colorRes) {
        if (colorRes == null) {
            view.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        } else {
            view.setTextColor(view.getContext().getColor(colorRes));
        }
    }
}
