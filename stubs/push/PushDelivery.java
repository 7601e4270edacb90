package push;

import android.app.job.JobParameters;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import net.syronix.channels.PushJobService;

/**
 * Stands in for the push delivery service (Firebase Cloud Messaging), which can't be had here. It
 * hands the app what the service would: a push token for the device, the device's unregistration
 * and push messages (their data, as string pairs), each as the PushJobService job that the code
 * handles (extras: "intent_action" and the data). Robolectric runs no scheduled jobs, so it runs
 * the job itself as the system would, to its end.
 */
public final class PushDelivery {
    private static int lastJob;

    private PushDelivery() {
    }

    public static boolean token(String token) {
        return run("net.syronix.channels.intent.ACTION_FIREBASE_ID", Map.of("registration_id", token));
    }

    public static boolean unregister() {
        return run("net.syronix.channels.intent.ACTION_FIREBASE_ID", Map.of("unregistered", "1"));
    }

    public static boolean message(Map<String, String> data) {
        return run("net.syronix.channels.intent.ACTION_FIREBASE_EVENT", data);
    }

    /** Runs the job with the action and data; false when it asked to be run again later. */
    public static boolean run(String action, Map<String, String> data) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("intent_action", action);
        data.forEach(extras::putString);
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, ++lastJob), ClassParameter.from(PersistableBundle.class, extras),
                ClassParameter.from(Bundle.class, Bundle.EMPTY), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        ServiceController<PushJobService> service = Robolectric.buildService(PushJobService.class).create();
        ShadowJobService job = Shadow.extract(service.get());
        service.get().onStartJob(params);
        for (long end = System.currentTimeMillis() + 10000; !job.getIsJobFinished() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        service.destroy();
        return job.getIsJobFinished() && !job.getIsRescheduleNeeded();
    }
}
