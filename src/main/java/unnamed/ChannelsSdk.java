package unnamed;

import android.content.Context;

import net.syronix.mql5channels.tools.ChannelsJournal;

/**
 * Settings of the chat library: server host, key and name and the build config. start() puts
 * them into the journal's banner, which heads every journal file.
 */
public final class ChannelsSdk {
    private static Context context;
    private static String host;
    private static String key;
    private static String name;
    private static String config;

    private ChannelsSdk() {
    }

    public static void init(Context appContext, String serverHost, String serverKey, String serverName) {
        context = appContext.getApplicationContext();
        host = serverHost;
        key = serverKey;
        name = serverName;
    }

    public static void setConfig(String buildConfig) {
        config = buildConfig;
    }

    public static void start() {
        ChannelsJournal.setLogBanner(name + " (" + config + ", " + host + ", " + key + ", "
                + context.getPackageName() + ")");
    }
}
