/*
 * Lazily creates one Handler on the main looper and hands it out.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The one handler of the main thread. */
public final class MainThreadHandler {
    private static Handler instance;

    private MainThreadHandler() {
    }

    /**
     * Synchronized, so concurrent first calls share a single handler.
     */
    public static synchronized Handler getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
            instance = new Handler(Looper.getMainLooper());
        }
        return instance;
    }
}
