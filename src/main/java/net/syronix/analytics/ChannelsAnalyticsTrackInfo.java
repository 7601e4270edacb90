package net.syronix.analytics;

import androidx.annotation.Keep;

/** One entry of the analytics store: an event's key and a number (the time it was last sent). */
@Keep
public final class ChannelsAnalyticsTrackInfo {
    private final String key;
    private final long value;

    public ChannelsAnalyticsTrackInfo(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }
}
