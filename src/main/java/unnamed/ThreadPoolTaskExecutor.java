/*
 * Runs each command on a pool fixed at 12 threads, queuing the rest.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskExecutor implements TaskExecutor {
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Static and unbounded, so every executor instance shares this one queue and submissions are
     * never rejected for capacity.
     */
    private static final BlockingQueue workQueue = new LinkedBlockingQueue();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(12, 12, 120, keepAliveUnit, workQueue);

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }
}
