/*
 * Starts the main activity under Robolectric with no sign-in token and checks where it lands and
 * how back presses behave there. Both tests go through start(), which runs the activity to its
 * resumed state and drains the main looper, and nav(), which reads the navigation controller of
 * the content host. The toast and task assertions then read Robolectric's shadows.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.syronix.mql5channels.application.App;
import net.syronix.mql5channels.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets posted work, such as the first navigation to the start
        // destination, finish before the test reads the current destination.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.content);
    }

    @Test
    public void startsLoggedOutOnTheOnboardingScreen() {
        MainActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(R.id.nav_onboarding, nav(activity).getCurrentDestination().getId());
        ViewPager2 pages = activity.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getItemCount());
        TextView login = activity.findViewById(R.id.login);
        TextView register = activity.findViewById(R.id.register);
        assertEquals("Log in", login.getText().toString());
        assertEquals("Register", register.getText().toString());
        assertEquals(View.VISIBLE, register.getVisibility());
    }

    @Test
    public void backOnTheLoggedOutOnboardingAsksOnceThenMovesTheTaskBack() {
        MainActivity activity = start();

        // The first press is only a warning: it shows the repeat-to-exit toast and leaves the task
        // in front.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.repeat_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(R.id.nav_onboarding, nav(activity).getCurrentDestination().getId());
        // One toast in total shows that the second press, coming within the window, moves the task
        // back without asking again.
        assertEquals(1, ShadowToast.shownToastCount());

        // After two seconds a press asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // With the window elapsed the press counts as a first one again, so the toast count rises
        // from 1 to 2.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
