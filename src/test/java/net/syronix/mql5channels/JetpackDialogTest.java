/*
 * Checks JetpackDialog, a dialog fragment holding its own nav host, inside a running MainActivity.
 * The NAV_DESTINATION and TITLE arguments choose its start screen and header. Its back button
 * shows only away from that start screen and pops the inner back stack. Close removes the dialog
 * from the fragment manager.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.syronix.mql5channels.ui.activities.MainActivity;
import net.syronix.mql5channels.ui.dialogs.JetpackDialog;

/** The dialog that holds a nav host: its start screen from the arguments, back and close. */
@RunWith(RobolectricTestRunner.class)
public class JetpackDialogTest extends AppTest {

    @Test
    public void showsTheDestinationGoesBackAndCloses() {
        // The dialog needs a host activity with a fragment manager, so the activity is set up
        // first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        args.putInt("NAV_DESTINATION", R.id.nav_settings);
        args.putString("TITLE", "Appearance");
        JetpackDialog dialog = new JetpackDialog();
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), "jetpack");
        // show commits a fragment transaction; idling the main looper runs it so the dialog's view
        // and inner nav host exist.
        shadowOf(Looper.getMainLooper()).idle();

        // The controller belongs to the nav host in the dialog's child fragment manager, not to
        // the activity's.
        NavController nav = NavHostFragment.findNavController(dialog.getChildFragmentManager().findFragmentById(R.id.nav_host));
        View back = dialog.requireView().findViewById(R.id.back_button);
        assertEquals(R.id.nav_settings, nav.getCurrentDestination().getId());
        assertEquals("Appearance", ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, back.getVisibility());

        // Navigating inside the dialog shows the back button at once, with no idle needed.
        nav.navigate(R.id.nav_onboarding);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops to the start screen and hides the button again.
        assertEquals(R.id.nav_settings, nav.getCurrentDestination().getId());
        assertEquals(View.GONE, back.getVisibility());

        dialog.requireView().findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
