/*
 * A deferred task: on execute it looks up the host's MeasurementService at that moment and passes
 * it the stored extras together with the inherited timestamp.
 */
package unnamed;

import android.os.Bundle;

final class ConditionalPropertySetter extends ServiceTask {
    final MeasurementHost owner;
    final Bundle extras;

    ConditionalPropertySetter(MeasurementHost host, Bundle extras) {
        super(host, true);
        owner = host;
        this.extras = extras;
    }

    @Override
    final void execute()
    {
        MeasurementService service = (MeasurementService)RefChecks.checkNotNull(MeasurementHost.getService(owner));
        service.setConditionalUserProperty(extras, timestamp);
    }
}
