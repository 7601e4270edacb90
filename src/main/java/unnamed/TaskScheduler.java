package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or later.
 */
public final class TaskScheduler extends Handler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
        super(Looper.getMainLooper());
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}
