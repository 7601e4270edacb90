/*
 * Routes events to handlers by event class, and each handler runs on the executor it subscribed
 * with or on the bus default. Events posted before drainQueue are held in a FIFO queue. drainQueue
 * detaches that queue under the lock and replays its events through post, after which post
 * dispatches at once.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
    /**
     * Maps each event class to a ConcurrentHashMap of handler to executor; a handler subscribed
     * twice for one class keeps only its latest executor.
     */
    private final Map listeners = new HashMap();
    private Queue queue = new ArrayDeque();
    private final Executor executor;

    public static void dispatchEntry(Map.Entry listenerEntry, Event dispatchedEvent) {
        ((EventHandler) listenerEntry.getKey()).handle(dispatchedEvent);
    }

    private synchronized Set findSubscribers(Event eventType)
    {
        throw null;
    }

    EventBus(Executor executor) {
        this.executor = executor;
    }


    @Override
    public synchronized void subscribe(Class type, Executor handler, EventHandler eventListener) {
        ArgChecks.checkNotNull(type);
        ArgChecks.checkNotNull(eventListener);
        ArgChecks.checkNotNull(handler);
        if (!this.listeners.containsKey(type)) {
            listeners.put(type, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap)listeners.get(type)).put(eventListener, handler);
    }

    @Override
    public void subscribe(Class type, EventHandler eventListener) {
        this.subscribe(type, this.executor, eventListener);
    }

    void drainQueue()
    {
        Collection pending;
        synchronized (this) {
            pending = this.queue;
            if (pending != null) {
                // Nulling the queue inside the lock means later posts dispatch directly, and a
                // second drainQueue finds null and does nothing.
                this.queue = null;
            } else {
                pending = null;
            }
        }
        if (pending != null) {
            // The replay runs outside the lock, so handlers and executors are not called while the
            // bus monitor is held.
            for (Object queued : pending) {
                TypeChecks.verify(queued);
                post((Event) queued);
            }
        }
    }


    public void post(Event eventType) {
        Queue queue;
        ArgChecks.checkNotNull(eventType);
        synchronized (this) {
            queue = this.queue;
            if (queue != null) {
                queue.add(eventType);
                return;
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.findSubscribers(eventType)) {
            Executor executor = (Executor) entry.getValue();
            executor.execute(new DispatchTask(entry, eventType));
        }
    }
}
