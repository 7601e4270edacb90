/*
 * A base JobService that injects PushJobService's dependencies in onCreate, before the superclass
 * callback runs. generatedComponent forwards to a ServiceComponentManager that is created on first
 * use, exactly once, through double-checked locking on a volatile field guarded by componentLock.
 * createComponentManager can be overridden to supply a different manager.
 */
package net.syronix.channels;

import android.app.job.JobService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.PushJobService_GeneratedInjector;

public abstract class Hilt_PushJobService extends JobService implements GeneratedComponentManager {
    private boolean injected = false;
    private final Object componentLock = new Object();
    private volatile ServiceComponentManager componentManager;

    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so if injection throws, a later call won't try
            // again.
            injected = true;
            ((PushJobService_GeneratedInjector) generatedComponent()).injectPushJobService((PushJobService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override // android.app.Service
    public void onCreate() {
        // Because injection comes before super.onCreate, code a subclass runs after calling
        // super.onCreate already sees its injected fields.
        inject();
        super.onCreate();
    }
}
