/*
 * Runnable that, holding the lock EventEmitter.getLock returns for owner, passes the stored
 * TaskResult to the emitter's current listener's onComplete, and does nothing if no listener is
 * set.
 */
package unnamed;

final class DispatchTask implements Runnable {
    final TaskResult listener;
    final EventEmitter owner;

    DispatchTask(EventEmitter eventEmitter, TaskResult result) {
        this.owner = eventEmitter;
        this.listener = result;
    }

    @Override
    public final void run() {
        synchronized (EventEmitter.getLock(owner)) {
            if (EventEmitter.getListener(owner) != null) {
                EventEmitter.getListener(owner).onComplete(this.listener);
            }
        }
    }
}
