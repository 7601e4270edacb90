/*
 * Releases one resource according to its type. AutoCloseable is checked first, so an object that
 * is also one of the later types is closed. Executors go to ExecutorCloser, the Android types get
 * their recycle or release call, and anything else, null included, goes to FallbackReleaser.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;

public abstract class ResourceReleaser {
    public static void close(Object obj) {
        if (obj instanceof AutoCloseable) {
            try {
                ((AutoCloseable) obj).close();
            } catch (Exception e) {
                // A checked exception from close propagates unchanged, neither wrapped nor
                // declared.
                throw sneakyThrow(e);
            }
        }
        else if (obj instanceof ExecutorService) {
            ExecutorCloser.close((ExecutorService) obj);
        }
        else if (obj instanceof TypedArray) {
            ((TypedArray) obj).recycle();
        }
        else if (obj instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) obj).release();
        }
        else if (obj instanceof MediaDrm) {
            ((MediaDrm) obj).release();
        }
        else if (obj instanceof DrmManagerClient) {
            ((DrmManagerClient) obj).release();
        }
        else if (obj instanceof ContentProviderClient) {
            ((ContentProviderClient) obj).release();
        }
        else {
            FallbackReleaser.release(obj);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original exception is thrown. The RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
