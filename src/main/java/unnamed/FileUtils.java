package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    public static long length(String path) {
        return new File(path).length();
    }

    /**
     * The display name a content provider gives, else the last path segment.
     */
    public static String getName(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * Size in bytes; 0 when the content can't be opened, -1 when its size is unknown.
     */
    public static long getSize(Uri uri, Context context) {
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return descriptor == null ? 0 : descriptor.getStatSize();
        } catch (IOException | RuntimeException error) {
            return 0;
        }
    }

    /**
     * Copies up to count bytes; true when all count bytes were copied.
     */
    public static boolean copy(FileInputStream input, FileOutputStream output, int count) throws IOException {
        byte[] buffer = new byte[8192];
        int copied = 0;
        while (copied < count) {
            int read = input.read(buffer, 0, Math.min(buffer.length, count - copied));
            if (read < 0) {
                break;
            }
            output.write(buffer, 0, read);
            copied += read;
        }
        return copied == count;
    }
}
