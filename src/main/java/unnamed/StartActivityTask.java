/*
 * Client task that, when executed, gets the service from owner.client, passes it through
 * Checks.checkNotNull, and calls onActivityStarted with the wrapped activity and the task's
 * timestamp.
 */
package unnamed;

import android.app.Activity;

final class StartActivityTask extends ClientTask {
    final LifecycleCallbacksAdapter owner;
    final Activity activity;

    StartActivityTask(LifecycleCallbacksAdapter adapter, Activity activity) {
        super(adapter.client, true);
        owner = adapter;
        this.activity = activity;
    }

    @Override
    final void execute() {
        ((ActivityEventService) Checks.checkNotNull(ServiceClient.getService(owner.client)))
                .onActivityStarted(WrappedObject.wrap(activity), timestamp);
    }
}
