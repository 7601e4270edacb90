/*
 * Contract for something that runs Runnables and reports whether it has been shut down.
 */
package unnamed;

public interface TaskQueue {
    public void execute(final Runnable r);
    public boolean isShutdown();
}
