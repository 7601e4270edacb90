package unnamed;

import net.syronix.analytics.ChannelsAnalyticsTrackInfo;

/** Where the analytics keeps, per event, when it was last sent. */
public interface ChannelsAnalyticsStore {
    ChannelsAnalyticsTrackInfo getTrackInfo(String key);

    boolean saveTrackInfo(ChannelsAnalyticsTrackInfo trackInfo);
}
