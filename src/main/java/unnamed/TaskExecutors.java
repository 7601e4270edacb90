/*
 * Keeps one process-wide set of executors, built once when the class loads: an I/O ExecutorService
 * and a compute Executor from ExecutorFactory, plus a direct executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService ioExecutor;

    private final Executor directExecutor;

    private final Executor computeExecutor;

    static ExecutorService getIoExecutor() {
        return INSTANCE.ioExecutor;
    }

    public static Executor getComputeExecutor() {
        return INSTANCE.computeExecutor;
    }

    private TaskExecutors() {
        ioExecutor = ExecutorFactory.newExecutorService();
        directExecutor = new DirectExecutor();
        computeExecutor = ExecutorFactory.newExecutor();
    }

    /**
     * Runs each command on the calling thread before execute returns, so any exception reaches the
     * caller.
     */
    static final class DirectExecutor implements Executor {

        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    }
}
