package unnamed;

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
}
