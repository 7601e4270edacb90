/*
 * Forwards named analytics events to a sender, but only after a config read from the stored
 * analytics file allows the event name under the fixed payload tag. Events without params go out
 * by name alone. Others also pass value and extra, with null as the second argument.
 */
package net.syronix.analytics;

import androidx.annotation.Keep;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsSender;
import unnamed.StorageHelper;

@Keep
public final class Analytics {

    private static final String mql5ChannelsPayload = "mql5channels";

    public static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    @Keep
    public static final void sendEvent(String event) {
        INSTANCE.sendEvent(new AnalyticsEvent(event));
    }

    public final void sendEvent(AnalyticsEvent analyticsEvent) {
        // The config is fetched from the file path on every call, so a disallowed event is dropped
        // silently.
        if (AnalyticsConfig.getConfig(StorageHelper.getAnalyticsFilePath()).isAllowed(analyticsEvent.getName(), mql5ChannelsPayload)) {
            if (analyticsEvent.getParams().isEmpty()) {
                AnalyticsSender.sendSimple(analyticsEvent.getName());
                return;
            }
            AnalyticsSender.sendWithParams(analyticsEvent.getName(), null, analyticsEvent.getValue(), analyticsEvent.getExtra());
        }
    }
}
