package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A row's background: the given colour while pressed or selected, clear otherwise.
 */
public class HighlightDrawable extends StateListDrawable {
    public HighlightDrawable(int color) {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        addState(new int[0], new ColorDrawable(0));
    }
}
