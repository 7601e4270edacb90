package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import net.syronix.FintezaService;
import net.syronix.RetryTask;

/**
 * Reads the Play install referrer for the analytics service's settings; when Play's referrer
 * service is unavailable, the utm parameters of the installer stand for it. Either way the
 * session then starts and the startup task goes on with the stored state (RetryTask).
 */
public final class ReferrerConnectionListener implements InstallReferrerStateListener {
    public final Context context;
    public final InstallReferrerClient client;
    public final ReferrerCallback listener;

    public ReferrerConnectionListener(Context context, InstallReferrerClient client, ReferrerCallback listener) {
        this.context = context;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        FintezaService.StartupTask.ReferrerListener starter = (FintezaService.StartupTask.ReferrerListener) listener;
        DeviceInfoCollector settings = starter.startup.serviceRef.settings;
        String referrer = null;
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                referrer = client.getInstallReferrer().getInstallReferrer();
            } catch (RemoteException e) {
                Logger.warn(e.getMessage());
            }
            client.endConnection();
        } else {
            Logger.log("Install referrer unavailable: " + responseCode, 3);
        }
        settings.referrer = referrer != null ? referrer : DeviceUtils.getUtmParameters(context);
        settings.sessionId = String.valueOf(System.currentTimeMillis());
        new RetryTask(starter).run();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
