/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. execute queues
 * a wrapper and starts it only when nothing is active. Each wrapper dispatches the next queued
 * task when its own task ends. The lock guards both the queue and active.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    private final ArrayDeque tasks;
    private final Executor delegate;
    private Runnable active;
    private final Object lock;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
        this.tasks = new ArrayDeque();
        this.lock = new Object();
    }

    private static final void runAndScheduleNext(Runnable command, SerialExecutor owner) {
        // The finally block makes a task that throws still hand over to the next one.
        try {
            command.run();
        } finally {
            owner.scheduleNext();
        }
    }

    /**
     * active becomes null only when the queue is empty, which marks the executor idle so the next
     * execute starts work.
     */
    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable next = (Runnable)tasks.poll();
            active = next;
            if (next != null) {
                delegate.execute(next);
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        synchronized(this.lock) {
            final Runnable r = command;
            tasks.offer((Runnable)() -> runAndScheduleNext(r, this));
            if (this.active == null) {
                this.scheduleNext();
            }
        }
    }
}
