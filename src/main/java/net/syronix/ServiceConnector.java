/*
 * Service connection that, once the service is bound, wires it from the shared ServiceParams and
 * starts its periodic send job. It moves queued actions into the service and builds storage, a
 * two-thread scheduler and a RequestSender. Only then does it schedule StartupTask and update the
 * params state.
 */
package net.syronix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ParamStore;
import unnamed.DeviceInfoCollector;
import unnamed.ServiceParams;
import unnamed.RequestSender;

public final class ServiceConnector
        implements ServiceConnection {

    public final ServiceParams params;

    public ServiceConnector(ServiceParams params) {
        this.params = params;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
                                         IBinder service) {
        // The cast expects the binder returned by FintezaService.onBind, so this works only for a
        // bind within the same process.
        FintezaService boundService = ((FintezaService.LocalBinder) service).service;
        ServiceParams p = params;

        p.service = boundService;
        DeviceInfoCollector settings = p.settings;
        LinkedBlockingQueue queue = p.queue;

        boundService.settings = settings;
        boundService.storage = new ParamStore(boundService);
        boundService.executor = Executors.newScheduledThreadPool(2);
        boundService.requestManager = new RequestSender(boundService, settings, boundService.storage);
        // Queued actions are copied into the service's own queue and the caller's queue is
        // emptied, so later sends read only pendingQueue.
        boundService.pendingQueue = new LinkedBlockingQueue(queue);
        queue.clear();

        // Scheduling comes after every field is set, because the first run starts at once with
        // delay 0 and reads them. settings.timeout is the pause between runs in milliseconds and
        // must be positive, or scheduleWithFixedDelay throws.
        boundService.executor
              .scheduleWithFixedDelay(boundService.startupTask, 0L, settings.timeout, TimeUnit.MILLISECONDS);

        p.state = 3;
    }

    /**
     * Nothing is released on disconnect; the scheduler and its task are left as they are.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
