/*
 * Factory that builds a new wz2 on every get call. It pulls an executor, a tg0, an s03 and a vi2
 * from four jw1 suppliers and casts each one to its expected type.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class WorkerProvider implements si0 {
    private final jw1 executorProvider;
    private final jw1 configProvider;
    private final jw1 storeProvider;
    private final jw1 clockProvider;

    public WorkerProvider(jw1 executorProvider, jw1 configProvider, jw1 storeProvider, jw1 clockProvider) {
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
    }

    public static WorkerProvider create(jw1 executorProvider, jw1 configProvider, jw1 storeProvider, jw1 clockProvider) {
        return new WorkerProvider(executorProvider, configProvider, storeProvider, clockProvider);
    }

    /**
     * Builds a wz2 straight from ready values without touching the suppliers; get delegates here.
     */
    public static wz2 newWorker(Executor executor, tg0 config, s03 store, vi2 clock) {
        return new wz2(executor, config, store, clock);
    }

    @Override
    public wz2 get() {
        // Nothing is cached, so each call asks all four suppliers again, and a supplier of the
        // wrong type fails here with ClassCastException.
        return newWorker((Executor) executorProvider.get(), (tg0) configProvider.get(), (s03) storeProvider.get(), (vi2) clockProvider.get());
    }
}
