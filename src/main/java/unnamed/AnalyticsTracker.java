package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import net.syronix.mql5channels.tools.ChannelsJournal;

/**
 * The app's analytics: each event goes to the journal, tagged with the analytics account, and as a
 * track request to the analytics service (FintezaService). start() begins tracking with a new
 * tracker (ServiceParams) whose queue holds the events until ChatAnalytics.init names the account
 * and the tracker binds the service.
 */
public final class AnalyticsTracker implements ResultListener {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    /** The analytics server's base URL. */
    static final String BASE_URL = "https://cdn.example/";

    public ServiceParams params = new ServiceParams();
    private Context context;
    private String eventPrefix;

    private AnalyticsTracker() {
    }

    public final void start(Context context) {
        this.context = context.getApplicationContext();
        this.params = new ServiceParams();
        this.eventPrefix = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        trackEvent("App Start " + context.getPackageName());
    }

    /** Binds the analytics service for the account: the app id and key that its requests carry. */
    final void bind(String appId, String apiKey) {
        DeviceInfoCollector settings = new DeviceInfoCollector(context, appId, apiKey, BASE_URL);
        settings.versionName = eventPrefix;
        params.bind(context, settings);
    }

    public final void trackEvent(String event) {
        track(event, Collections.emptyMap());
    }

    /** Tracks the event with parameters of its own. */
    public final void track(String event, Map values) {
        ChannelsJournal.add("Analytics", ChatAnalytics.INSTANCE.tag() + " " + event);
        TrackEventRequest request = new TrackEventRequest();
        request.eventPrefix = eventPrefix;
        request.keys.put("event", event);
        request.params.putAll(values);
        request.callback = new BatchCallback(new TrackBatch(Collections.singletonList(request)));
        params.offer(request);
    }

    @Override
    public void onTextReceived(String text) {
        trackEvent(text);
    }

    @Override
    public void onDataReceived(ResultData result) {
        trackEvent(result.getName());
    }
}
