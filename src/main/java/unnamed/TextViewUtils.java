package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

public final class TextViewUtils {
    private TextViewUtils() {
    }

    /** Cuts the view's text to at most length characters. */
    public static void setLimit(TextView view, int length) {
        view.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
    }
}
