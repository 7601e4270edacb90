package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolls a list to a row. */
public final class ScrollHelper {
    private ScrollHelper() {
    }

    public static void scrollTo(RecyclerView list, int position) {
        list.smoothScrollToPosition(Math.max(0, position));
    }
}
