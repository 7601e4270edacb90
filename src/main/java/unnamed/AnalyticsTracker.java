package unnamed;

import android.content.Context;

import net.syronix.mql5channels.tools.ChannelsJournal;

/**
 * The app's analytics: every event goes to the journal, tagged with the analytics account.
 */
public final class AnalyticsTracker implements ResultListener {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public final void start(Context context) {
        trackEvent("App Start " + context.getPackageName());
    }

    public final void trackEvent(String event) {
        ChannelsJournal.add("Analytics", ChatAnalytics.INSTANCE.tag() + " " + event);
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
