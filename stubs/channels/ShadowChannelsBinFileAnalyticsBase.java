/*
 * Holds every entry in one Properties table that baseInitialize loads and write rewrites whole to
 * the file baseInitialize set; addTrackInfo only adds absent keys, updateTrackInfo only changes
 * present ones.
 */
package channels;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import net.syronix.analytics.ChannelsAnalyticsTrackInfo;
import net.syronix.analytics.data.ChannelsBinFileAnalyticsBase;

/**
 * The natives of ChannelsBinFileAnalyticsBase in the library "channels": the analytics track-info
 * store, a file of key and number entries (here in properties form), read when the store is opened
 * and written on each change.
 */
@Implements(value = ChannelsBinFileAnalyticsBase.class, isInAndroidSdk = false)
public class ShadowChannelsBinFileAnalyticsBase {
    private final Properties entries = new Properties();
    private File file;

    @Implementation
    protected boolean baseInitialize(String path) {
        file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                entries.load(in);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected ChannelsAnalyticsTrackInfo getInfoByKey(String key) {
        String value = entries.getProperty(key);
        return value == null ? null : new ChannelsAnalyticsTrackInfo(key, Long.parseLong(value));
    }

    @Implementation
    protected boolean addTrackInfo(String key, long value) {
        return !entries.containsKey(key) && write(key, value);
    }

    @Implementation
    protected boolean updateTrackInfo(String key, long value) {
        return entries.containsKey(key) && write(key, value);
    }

    @Implementation
    protected int total() {
        return entries.size();
    }

    private boolean write(String key, long value) {
        entries.setProperty(key, String.valueOf(value));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            entries.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
