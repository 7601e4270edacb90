package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /**
     * Decodes the content behind the uri with the given options; null if it can't be read.
     */
    public static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException error) {
            return null;
        }
    }

    /**
     * Decodes the file sampled down by powers of two until no side exceeds maxSize. outSize, when
     * given, receives the image's own width and height.
     */
    public static Bitmap decode(String path, int maxSize, int[] outSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        if (outSize != null) {
            outSize[0] = options.outWidth;
            outSize[1] = options.outHeight;
        }
        int sampleSize = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
