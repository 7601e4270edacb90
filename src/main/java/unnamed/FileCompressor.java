package unnamed;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCompressor {
    private static final int MAX_BYTES = 1024 * 1024;
    private static final int MAX_SIDE = 2048;

    private FileCompressor() {
    }

    /**
     * A JPEG file over 1 MB is scaled down to at most 2048 px a side and written back in place.
     * Other files are left as they are. Returns false only when a needed compression failed.
     */
    public static boolean compress(String path, int size, String mime) {
        if (!"image/jpeg".equals(mime) || size <= MAX_BYTES) {
            return true;
        }
        Bitmap bitmap = BitmapDecoder.decode(path, MAX_SIDE, null);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream output = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (IOException error) {
            return false;
        }
    }
}
