package unnamed;

import android.content.Context;
import android.net.Uri;

import java.net.URLConnection;

public final class MimeTypes {
    private MimeTypes() {
    }

    /**
     * The provider's type for the uri, else the type its file name suggests; null if unknown.
     */
    public static String getMimeType(Uri uri, Context context) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(FileUtils.getName(uri, context));
        }
        return type;
    }
}
