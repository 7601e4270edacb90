/*
 * Holds the worker class name, its WorkerParameters and the Throwable raised while creating it.
 * All three are final and set only by the constructor.
 */
package unnamed;

import androidx.work.WorkerParameters;

public final class WorkerCreationError {
    private final String workerClassName;
    private final WorkerParameters workerParameters;
    private final Throwable throwable;

    public WorkerCreationError(String workerClassName, WorkerParameters workerParameters, Throwable throwable) {
        this.workerClassName = workerClassName;
        this.workerParameters = workerParameters;
        this.throwable = throwable;
    }
}
