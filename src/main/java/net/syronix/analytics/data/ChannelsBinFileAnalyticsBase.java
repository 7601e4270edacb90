/*
 * Keeps a long value per channel track key through native methods. The constructor passes the path
 * to baseInitialize before any lookup can run. Saving is an upsert: it looks the key up first,
 * then adds when absent or updates otherwise.
 */
package net.syronix.analytics.data;

import net.syronix.analytics.ChannelsAnalyticsTrackInfo;

import unnamed.ChannelsAnalyticsStore;

public class ChannelsBinFileAnalyticsBase implements ChannelsAnalyticsStore {

    public ChannelsBinFileAnalyticsBase(String path) {
        baseInitialize(path);
    }

    @Override
    public ChannelsAnalyticsTrackInfo getTrackInfo(String key) {
        return getInfoByKey(key);
    }

    @Override
    public boolean saveTrackInfo(ChannelsAnalyticsTrackInfo channelsAnalyticsTrackInfo) {
        String key = channelsAnalyticsTrackInfo.getKey();
        // A null from the native lookup means the key is new. The add or update result is returned
        // unchanged.
        if (getTrackInfo(key) == null) {
            return addTrackInfo(key, channelsAnalyticsTrackInfo.getValue());
        } else {
            return updateTrackInfo(key, channelsAnalyticsTrackInfo.getValue());
        }
    }

    public native boolean addTrackInfo(String key, long value);

    public native boolean baseInitialize(String path);

    public final native ChannelsAnalyticsTrackInfo getInfoByKey(String key);

    public native int total();

    public native boolean updateTrackInfo(String key, long value);
}
