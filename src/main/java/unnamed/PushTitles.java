package unnamed;

import android.text.TextUtils;

/**
 * The title of a push: the chat's name, else the author's, else the sender after its category.
 */
public final class PushTitles {
    private PushTitles() {
    }

    public static String build(String by, String chatName, String authorName) {
        if (!TextUtils.isEmpty(chatName)) {
            return chatName;
        }
        if (!TextUtils.isEmpty(authorName)) {
            return authorName;
        }
        return by == null ? "" : by.substring(by.indexOf(':') + 1);
    }
}
