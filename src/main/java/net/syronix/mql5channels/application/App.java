/*
 * Application entry point that starts the app's services in a fixed order when the process starts.
 * Storage and the journal log path come first, then the user agent and chat API. Next comes
 * super.onCreate, which runs Hilt injection in Hilt_App, so it must come before any injected field
 * is read. After that, analytics, theme, network monitoring and the channels SDK start, resources
 * are applied, the injected bind request is bound and the cache is cleared. A static block
 * installs the publisher handler when the class loads, ahead of any onCreate.
 */
package net.syronix.mql5channels.application;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.syronix.channels.ChatApi;
import net.syronix.channels.Publisher;
import net.syronix.mql5channels.network.NetworkState;
import net.syronix.mql5channels.tools.ChannelsJournal;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.BindRequest;
import unnamed.ChannelsInitializer;
import unnamed.ChannelsSdk;
import unnamed.ChatAnalytics;
import unnamed.ConfigHelper;
import unnamed.PublisherHandler;
import unnamed.StorageHelper;
import unnamed.ThemeManager;
import unnamed.UserAgent;

public final class App extends Hilt_App {
    static {
        Publisher.setHandler(new PublisherHandler());
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Hilt injection sets this during super.onCreate; it is null before that.
     */
    public BindRequest sendBindRequest;

    /**
     * Reading this before injection throws Kotlin's UninitializedPropertyAccessException; the
     * return of null after that call is never reached.
     */
    public final BindRequest getSendBindRequest() {
        BindRequest request = this.sendBindRequest;
        if (request != null) {
            return request;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sendBindRequest");
            return null;
        }
    }

    @Override
    public void onCreate() {
        // Storage goes first, as the log directory lies in it. The log path follows: setLogPath
        // creates the journal instance, and until then journal writes are dropped. With no log
        // directory they stay dropped for the whole process.
        StorageHelper.INSTANCE.initialize(this);
        StringBuilder logDirPath = StorageHelper.INSTANCE.getLogDirPath();
        if (logDirPath != null) {
            ChannelsJournal.Companion.setLogPath(logDirPath.toString());
        }
        UserAgent.Companion userAgent = UserAgent.Companion;
        Context applicationContext = getApplicationContext();
        userAgent.initUserAgent(applicationContext);
        ChatApi.initialize(this, 0L, 2019);
        super.onCreate();
        AnalyticsTracker.INSTANCE.start(this);
        ThemeManager.INSTANCE.init(this);
        NetworkState.INSTANCE.register(this);
        ChannelsSdk.init(this,
                AppConfig.INSTANCE.getServerHost(),
                AppConfig.INSTANCE.getServerKey(),
                AppConfig.INSTANCE.getServerName());
        ChannelsSdk.setConfig(AppConfig.INSTANCE.getBuildConfig());
        ChannelsSdk.start();
        ChatAnalytics.INSTANCE.init(AppConfig.INSTANCE.getAnalyticsKey(), "2019");
        (new ChannelsInitializer(this)).start();
        (new ConfigHelper()).applyResources(this.getResources());
        // Moving this above super.onCreate would throw, because sendBindRequest is only injected
        // there.
        this.getSendBindRequest().bind(this, false);
        StorageHelper.INSTANCE.clearCache();
    }

    @Override
    public void onTerminate() {
        // Undoes the register call made in onCreate.
        NetworkState.INSTANCE.unregister(this);
        super.onTerminate();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
