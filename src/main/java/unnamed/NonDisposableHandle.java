package unnamed;

import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

/**
 * A handle that does nothing when disposed and has no parent job.
 */
public final class NonDisposableHandle implements DisposableHandle, ChildHandle {

    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    private NonDisposableHandle() {}

    /**
     * Does nothing.
     */
    @Override
    public void dispose() {

    }

    /**
     * Always returns null.
     */
    @Override
    public Job getParent() {
        return null;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean childCancelled(Throwable cause) {
        return false;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }

}
