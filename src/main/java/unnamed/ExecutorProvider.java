/*
 * Builds an ExecutorService from a thread factory and ExecutorOptions.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorProvider {
    public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorOptions options);
}
