/*
 * Wraps another executor so that each submitted task runs inside a guard. The guard logs any
 * thrown Exception through TRuntimeLogger on the "Executor" channel instead of letting it reach
 * the delegate's thread.
 */
package unnamed;

import java.util.concurrent.Executor;

class ExceptionLoggingExecutor implements Executor {
    private final Executor delegate;

    static class ExceptionSafeRunnable implements Runnable {
        private final Runnable runnable;

        ExceptionSafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override // java.lang.Runnable
        public void run() {
            // An Error is not caught and still escapes to the thread running the task.
            try {
                this.runnable.run();
            } catch (Exception e) {
                TRuntimeLogger.error("Executor", "Background execution failure.", e);
            }
        }
    }

    ExceptionLoggingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable command) {
        this.delegate.execute(new ExceptionSafeRunnable(command));
    }
}
