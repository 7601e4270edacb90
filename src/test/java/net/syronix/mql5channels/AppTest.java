package net.syronix.mql5channels;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import analytics.AnalyticsServer;
import net.syronix.FintezaService;
import net.syronix.channels.Publisher;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AnalyticsTracker;

/** What the tests that run the chat share: a fresh event bus and clock, and waiting for the app. */
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetAppState() {
        // a message still queued when the last test ended must not hide an equal one
        ReflectionHelpers.setStaticField(Publisher.class, "_sLast", null);
        // the app reads the paused clock: start it at today's date, as a device's clock is
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** The app's analytics service sends to the loopback replacement, not to the analytics server. */
    @Before
    public void startAnalyticsServer() throws Exception {
        AnalyticsServer.start().clear();
    }

    @After
    public void stopActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The analytics service of this test's app stops sending (the next test's app has its own). */
    @After
    public void stopAnalytics() throws InterruptedException {
        FintezaService service = AnalyticsTracker.INSTANCE.params.service;
        if (service != null) {
            service.executor.shutdownNow();
            service.executor.awaitTermination(10, TimeUnit.SECONDS);
        }
    }

    protected NavController nav() {
        return Navigation.findNavController(controller.get(), R.id.content);
    }

    /** The destination the main host shows, 0 before the graph is set. */
    protected int current() {
        return nav().getCurrentDestination() == null ? 0 : nav().getCurrentDestination().getId();
    }

    /** Lets the app (main looper, the Chat thread, the clock) run until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // the paused clock runs on (faster than the real one), so the app's timers fire
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("no " + what);
    }
}
