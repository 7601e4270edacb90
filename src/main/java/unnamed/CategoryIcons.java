package unnamed;

import net.syronix.mql5channels.R;

/**
 * The picture of a push group in the chat list, by its category.
 */
public final class CategoryIcons {
    private CategoryIcons() {
    }

    public static int forCategory(String category) {
        return R.drawable.ic_push_group;
    }
}
