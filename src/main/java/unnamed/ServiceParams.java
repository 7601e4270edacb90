package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.LinkedBlockingQueue;

import net.syronix.FintezaService;
import net.syronix.ServiceConnector;

/**
 * The analytics tracker that binds FintezaService. Requests tracked before the service is bound
 * wait in queue; ServiceConnector hands them to the service once and sets state 3, after which
 * requests go straight to the service's queue. State 1: the bind is asked for.
 */
public final class ServiceParams {
    public FintezaService service;
    public DeviceInfoCollector settings;
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public int state;

    public void bind(Context context, DeviceInfoCollector settings) {
        this.settings = settings;
        state = 1;
        context.bindService(new Intent(context, FintezaService.class), new ServiceConnector(this), Context.BIND_AUTO_CREATE);
    }

    public void offer(RequestAction request) {
        (state == 3 ? service.pendingQueue : queue).offer(request);
    }
}
