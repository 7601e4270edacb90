package unnamed;

import java.util.HashMap;
import java.util.Map;

import net.syronix.analytics.ChannelsAnalyticsTrackInfo;
import net.syronix.analytics.data.ChannelsBinFileAnalyticsBase;

/**
 * Which native analytics events may be sent: each event of a payload once a day. The time an
 * event was last allowed is kept in the analytics file (channelsAnalytics.dat) through its store;
 * without a file (storage not mounted) every event is allowed.
 */
public final class AnalyticsConfig {
    static final long INTERVAL = 24 * 60 * 60 * 1000L;
    private static final Map<String, AnalyticsConfig> configs = new HashMap<>();

    private final ChannelsAnalyticsStore store;

    private AnalyticsConfig(ChannelsAnalyticsStore store) {
        this.store = store;
    }

    /** The config of the analytics file, one per file. */
    public static synchronized AnalyticsConfig getConfig(String path) {
        AnalyticsConfig config = configs.get(path);
        if (config == null) {
            config = new AnalyticsConfig(path == null ? null : new ChannelsBinFileAnalyticsBase(path));
            configs.put(path, config);
        }
        return config;
    }

    /** Whether the event may be sent now; if so, the time is kept. */
    public synchronized boolean isAllowed(String name, String payload) {
        if (store == null) {
            return true;
        }
        String key = payload + "/" + name;
        long now = System.currentTimeMillis();
        ChannelsAnalyticsTrackInfo last = store.getTrackInfo(key);
        if (last != null && now - last.getValue() < INTERVAL) {
            return false;
        }
        return store.saveTrackInfo(new ChannelsAnalyticsTrackInfo(key, now));
    }
}
