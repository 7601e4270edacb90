/*
 * A ScrollView that jumps to a fixed vertical position after layout once setStartPosition has been
 * called.
 */
package net.syronix.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private Integer startPosition;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The position is never cleared, so every later layout pass, including those after the
        // user has scrolled, jumps back to it.
        if (startPosition != null) {
            scrollTo(0, startPosition);
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
