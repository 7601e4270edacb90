/*
 * Robolectric tests that drive the app's analytics tracker against an in-process analytics server
 * and check what arrives on each path. A single event goes to /tr and several go together to /trs,
 * while /auth, /init and /ping carry the service's start. startApp starts the server, sets up
 * device state and permissions, has the tracker collect device data again, shortens the send
 * interval and opens the main activity. The service sends from its own thread, so tests poll the
 * server with awaitServer instead of idling the main looper. Some tests stop the service's
 * executor and run its startup task directly to control when a send happens.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import analytics.AnalyticsServer;
import channels.ChatServer;
import net.syronix.FintezaService;
import net.syronix.analytics.Analytics;
import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.logic.MQLNativeAnalytics;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AnalyticsTracker;

/** The app's events through its analytics service (FintezaService) to the analytics server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTest {
    private AnalyticsServer server;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = AnalyticsServer.start();
        // INTERNET and ACCESS_NETWORK_STATE are granted at install on a device, and it has an
        // Android id; here they come after the app's start, so the tracker collects the device's
        // parameters again
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2d9a7b3e41");
        // and its storage is mounted (the native analytics keep their file there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AnalyticsTracker.INSTANCE.params.settings.collectDeviceInfo(app);
        // the service sends every 5 s; the test's runs come sooner
        AnalyticsTracker.INSTANCE.params.settings.timeout = 200;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the server took on the path, by name (prefix and event). */
    private List<String> events(String path) {
        List<String> names = new ArrayList<>();
        // Each received entry is one event's parameter map, and its "event" value is the prefixed
        // name that event() builds.
        server.received(path).forEach(event -> names.add(event.get("event")));
        return names;
    }

    /** Waits for what the service's own thread sends (the app's main looper stays where it is). */
    private static void awaitServer(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 10 s and fails with "no <what>" once the deadline passes.
        // The condition is checked before each sleep.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
        }
    }

    private static String event(String name) {
        // Names on the server carry the app's fixed prefix and a space, so event("Alone") is the
        // string the server records for trackEvent("Alone").
        return "MQL5 Channels " + name;
    }

    @Test
    public void appStartAndLoginReachTheServerInABatchWithTheDeviceParameters() throws Exception {
        // The password is stored as its double SHA-256 hex, the form ChatManager.doubleSha256Hex
        // gives for the plain text typed below.
        ChatServer.get().addUser("nina_p", "nina_p", "nina@mail.example", ChatManager.doubleSha256Hex("secret-1"));
        String start = event("App Start " + activity.getPackageName());
        awaitStarted();
        // The same index in the names list and the received list picks out the app start's own
        // parameter map.
        Map<String, String> sent = server.received("/trs").get(events("/trs").indexOf(start));
        assertEquals("Android", sent.get("os"));
        assertEquals(activity.getPackageName(), sent.get("bundle_id"));
        assertNotNull(sent.get("vendor_id"));
        // The start should authenticate exactly once and ping exactly once.
        assertEquals(1, server.received("/auth").size());
        assertEquals("Android", server.received("/init").get(0).get("os"));
        assertEquals(1, server.received("/ping").size());

        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.login_edit)).setText("nina_p");
        ((TextView) activity.findViewById(R.id.password_edit)).setText("secret-1");
        activity.findViewById(R.id.button).performClick();
        await("main destination", () -> Navigation.findNavController(activity, R.id.content)
                .getCurrentDestination().getId() == R.id.nav_chats);
        // Login events may be sent alone or in a batch, so both paths are searched.
        awaitServer("login events", () -> {
            List<String> all = events("/trs");
            all.addAll(events("/tr"));
            return all.contains(event("MQL5 Signin View"));
        });
    }

    /** Waits until the app's start has reached the server (the service has authenticated). */
    private void awaitStarted() throws Exception {
        awaitServer("app start", () -> events("/trs").contains(event("App Start " + activity.getPackageName())));
    }

    @Test
    public void eventsStayQueuedWhileTheServerIsDownAndAreSentWhenItIsBack() throws Exception {
        awaitStarted();
        server.stop();
        FintezaService service = AnalyticsTracker.INSTANCE.params.service;
        // The time is taken after the stop, so a lastSendTime past it shows that a send was tried
        // with the server down. Two pending entries show that both events stayed queued.
        long stopped = System.currentTimeMillis();
        AnalyticsTracker.INSTANCE.trackEvent("Offline One");
        AnalyticsTracker.INSTANCE.trackEvent("Offline Two");
        awaitServer("a refused send", () -> service.lastSendTime > stopped && service.pendingQueue.size() == 2);

        server.start();
        awaitServer("queued events", () -> events("/trs").containsAll(List.of(event("Offline One"), event("Offline Two"))));
        // The queue is empty once the server has taken the events.
        assertEquals(0, service.pendingQueue.size());
    }

    @Test
    public void nativeEventsAreSentAsTheConfigAllows() throws Exception {
        awaitStarted();
        // The query part is sent as parameters, so this arrives as event "Chart Open" with value
        // "5".
        Analytics.sendEvent("Chart Open?value=5");
        // the config allows an event once a day
        Analytics.sendEvent("Chart Open?value=6");
        MQLNativeAnalytics.sendEvent("Chart Close");
        awaitServer("native events", () -> events("/tr").contains(event("Chart Close")) || events("/trs").contains(event("Chart Close")));
        List<Map<String, String>> sent = new ArrayList<>(server.received("/tr"));
        sent.addAll(server.received("/trs"));
        // Only the Chart Open entries from both paths are kept, and exactly one of them may have
        // arrived.
        sent.removeIf(e -> !e.get("event").equals(event("Chart Open")));
        assertEquals(1, sent.size());
        assertEquals("5", sent.get(0).get("value"));
    }

    @Test
    public void oneEventGoesAloneAndMoreGoInOneBatch() throws Exception {
        awaitStarted();
        AnalyticsTracker.INSTANCE.trackEvent("Alone");
        awaitServer("single event", () -> events("/tr").contains(event("Alone")));
        FintezaService service = AnalyticsTracker.INSTANCE.params.service;
        // Shutting the executor down stops the scheduled sends. Both events then wait, and the
        // direct startupTask run sends them together on /trs in order.
        service.executor.shutdownNow();
        AnalyticsTracker.INSTANCE.trackEvent("First");
        AnalyticsTracker.INSTANCE.trackEvent("Second");
        service.startupTask.run();
        // The last two batch entries must be these two, in order, and neither may have gone out
        // alone.
        assertEquals(List.of(event("First"), event("Second")), events("/trs").subList(events("/trs").size() - 2, events("/trs").size()));
        assertFalse(events("/tr").contains(event("First")));
    }

    @Test
    public void storedIdsAreKeptEncryptedAndUnreadableOnesAuthenticateAgain() throws Exception {
        awaitStarted();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The first batch entry's fz_uniq is the unique id the service sent.
        String uniq = server.received("/trs").get(0).get("fz_uniq");
        // The stored preference differs from the sent id, yet the storage returns the sent id, so
        // the value is kept in transformed form.
        assertNotEquals(uniq, preferences.getString("uniq", null));
        FintezaService service = AnalyticsTracker.INSTANCE.params.service;
        assertEquals(uniq, service.storage.getUniqueId());
        service.executor.shutdownNow();
        // Another startup with readable ids does not authenticate again, so the /auth count stays
        // at 1.
        service.startupTask.run();
        assertEquals(1, server.received("/auth").size());

        // a store key that isn't the one the values were stored with
        preferences.edit().putString("PrefCryptoStorageKey", "AAAAAAAAAAAAAAAAAAAAAA==").commit();
        // With the key replaced, the stored ids can't be read back, so startup authenticates again
        // and gets a new unique id.
        service.startupTask.run();
        assertEquals(2, server.received("/auth").size());
        assertNotEquals(uniq, service.storage.getUniqueId());
    }
}
