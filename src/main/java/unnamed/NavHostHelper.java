/*
 * Finds the NavController of a NavHostFragment from an activity, a fragment or a dialog's child
 * fragments, and sets a splash screen's keep-on-screen condition to a fixed false or true. The
 * activity and child lookups return null when the id is absent or holds another fragment type,
 * while the fragment lookup goes through Navigation and throws instead. The $default bridges let
 * callers omit the host id.
 */
package unnamed;

import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import net.syronix.mql5channels.R;

public final class NavHostHelper {
    public static final NavHostHelper INSTANCE = new NavHostHelper();

    private NavHostHelper() {
    }

    /**
     * Returns a constant. removeEnabledRule and addEnabledRule install these two as the target's
     * condition.
     */
    private static final boolean isFeatureOff() {
        return false;
    }

    private static final boolean isFeatureOn() {
        return true;
    }

    public static NavController getNavHostFromFragment$default(NavHostHelper helper, Fragment fragment, int navHostId, int mask, Object marker) {
        // Bit 1 of mask swaps navHostId for R.id.content: mask 1 with id 42 looks up R.id.content,
        // while mask 0 looks up 42.
        return helper.getNavHostFromFragment(fragment, (mask & 1) != 0 ? R.id.content : navHostId);
    }

    public static NavController findNavHostDefault(NavHostHelper helper, FragmentActivity activity, int navHostId, int mask, Object marker) {
        return helper.getNavHostFromActivity(activity, (mask & 1) != 0 ? R.id.content : navHostId);
    }

    public final void removeEnabledRule(SplashScreen target) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        // A condition that returns false lets the splash screen go at its next check.
        target.setKeepOnScreenCondition(() -> isFeatureOff());
    }

    public final void addEnabledRule(SplashScreen target) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        // Returning true keeps the splash screen shown for as long as this condition stays
        // installed.
        target.setKeepOnScreenCondition(() -> isFeatureOn());
    }

    public final NavController getNavHostFromChildFragment(DialogFragment host, int navHostId) {
        Intrinsics.checkNotNullParameter(host, "<this>");
        // Searches the dialog's child fragment manager, so the host must be a child of this
        // dialog, not of its activity.
        Fragment fragment = host.getChildFragmentManager().findFragmentById(navHostId);
        NavHostFragment navHostFragment;
        if (fragment instanceof NavHostFragment) {
            navHostFragment = (NavHostFragment) fragment;
        } else {
            navHostFragment = null;
        }
        if (navHostFragment != null) {
            return navHostFragment.getNavController();
        }
        return null;
    }

    public final NavController getNavHostFromFragment(Fragment getNavHostFromFragment, int navHostId) {
        Intrinsics.checkNotNullParameter(getNavHostFromFragment, "<this>");
        // requireActivity throws IllegalStateException when the fragment is not attached, and
        // findNavController throws when the id has no NavController.
        FragmentActivity activity = getNavHostFromFragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        return Navigation.findNavController(activity, navHostId);
    }

    public final NavController getNavHostFromActivity(FragmentActivity activity, int navHostId) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(navHostId);
        NavHostFragment navHostFragment;
        if (fragment instanceof NavHostFragment) {
            navHostFragment = (NavHostFragment) fragment;
        } else {
            navHostFragment = null;
        }
        if (navHostFragment != null) {
            return navHostFragment.getNavController();
        }
        return null;
    }
}
