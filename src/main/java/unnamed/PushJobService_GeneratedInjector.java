package unnamed;

import net.syronix.channels.PushJobService;

/**
 * Hilt's injector of PushJobService: the service component implements it.
 */
public interface PushJobService_GeneratedInjector {
    void injectPushJobService(PushJobService service);
}
