/*
 * Reads a uri's display name through the content resolver, falls back to the uri's last path
 * segment, and pairs the name with the resolver's mime type.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** Name and mime type of a picked file. */
public class FileInfo {
    private final String name;
    private final String mimeType;

    public FileInfo(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public static FileInfo of(Context context, Uri uri) {
        String name = null;
        // try-with-resources closes the cursor; a null cursor or an empty result only skips the
        // read.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no provider answers for this uri: the name comes from its path
        }
        if (name == null) {
            // Used when the provider gave no row or a null name; it can still be null for a uri
            // without a path.
            name = uri.getLastPathSegment();
        }
        // getType returns null when the provider reports no type.
        return new FileInfo(name, context.getContentResolver().getType(uri));
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
