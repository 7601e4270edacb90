package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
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

import analytics.AnalyticsServer;
import channels.ChatServer;
import net.syronix.channels.ChatManager;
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
        server.received(path).forEach(event -> names.add(event.get("event")));
        return names;
    }

    /** Waits for what the service's own thread sends (the app's main looper stays where it is). */
    private static void awaitServer(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
        }
    }

    private static String event(String name) {
        return "MQL5 Channels " + name;
    }

    @Test
    public void appStartAndLoginReachTheServerInABatchWithTheDeviceParameters() throws Exception {
        ChatServer.get().addUser("nina_p", "nina_p", "nina@mail.example", ChatManager.doubleSha256Hex("secret-1"));
        String start = event("App Start " + activity.getPackageName());
        await("app start", () -> events("/trs").contains(start));
        Map<String, String> sent = server.received("/trs").get(events("/trs").indexOf(start));
        assertEquals("Android", sent.get("os"));
        assertEquals(activity.getPackageName(), sent.get("bundle_id"));
        assertNotNull(sent.get("vendor_id"));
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
        awaitServer("login events", () -> {
            List<String> all = events("/trs");
            all.addAll(events("/tr"));
            return all.contains(event("MQL5 Signin View"));
        });
    }
}
