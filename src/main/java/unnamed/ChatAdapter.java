package unnamed;

import android.content.res.Resources;

/** Measures of a chat's message rows. */
public final class ChatAdapter {
    private ChatAdapter() {
    }

    /** Where a message's bubble begins: after the avatar column. */
    public static int getMessageOffset() {
        return (int) (56 * Resources.getSystem().getDisplayMetrics().density);
    }
}
