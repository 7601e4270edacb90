/*
 * Passes successful task results on to a ResultReceiver through an executor. Failed results are
 * dropped. If a listener is still set under the lock, a ResultDispatchTask is posted, and the
 * static accessors give that task the listener and the same lock.
 */
package unnamed;

import java.util.concurrent.Executor;

final class ExecutorListener implements ResultCallback {
    private final Object lock = new Object();

    private final Executor executor;
    private ResultReceiver listener;

    public ExecutorListener(Executor executor, ResultReceiver listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onResult(TaskResult result) {
        if (!result.isSuccessful()) {
            return;
        }

        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new ResultDispatchTask(this));
    }

    static ResultReceiver getListener(ExecutorListener instance) {
        return instance.listener;
    }

    static Object getLock(ExecutorListener instance) {
        return instance.lock;
    }
}
