package unnamed;

import android.content.Intent;

/** Intents that let the user pick files. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** Picks one or more openable files of the mime type. */
    public static Intent createIntent(String mimeType) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
}
