package unnamed;

import net.syronix.channels.PushEventReceiver;

/**
 * Hilt's injector of PushEventReceiver: the app's singleton component implements it.
 */
public interface PushEventReceiver_GeneratedInjector {
    void injectPushEventReceiver(PushEventReceiver receiver);
}
