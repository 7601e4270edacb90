package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import net.syronix.mql5channels.R;

public final class NavHostHelper {
    public static final NavHostHelper INSTANCE = new NavHostHelper();

    private NavHostHelper() {
    }

    /**
     * Returns a constant. setFeatureOff and setFeatureOn install these two as the target's
     * condition.
     */
    private static final boolean isFeatureOff() {
        return false;
    }

    private static final boolean isFeatureOn() {
        return true;
    }

    /**
     * Bit 0 of mask means navHostId was omitted, so R.id.content is used instead.
     */
    public static NavigationController getNavHostFromFragment$default(NavHostHelper helper, Fragment fragment, int navHostId, int mask, Object marker) {
        return helper.getNavHostFromFragment(fragment, (mask & 1) != 0 ? R.id.content : navHostId);
    }

    /**
     * Bit 0 of mask means navHostId was omitted, so R.id.content is used instead.
     */
    public static NavigationController getNavHostFromActivity$default(NavHostHelper helper, FragmentActivity activity, int navHostId, int mask, Object marker) {
        return helper.getNavHostFromActivity(activity, (mask & 1) != 0 ? R.id.content : navHostId);
    }

    public final void setFeatureOff(ConditionTarget target) {
        NullChecks.checkParameterNotNull(target, "<this>");
        target.setCondition(() -> isFeatureOff());
    }

    public final void setFeatureOn(ConditionTarget target) {
        NullChecks.checkParameterNotNull(target, "<this>");
        target.setCondition(() -> isFeatureOn());
    }

    /**
     * Returns null when the fragment found at navHostId is absent or is not a NavHostFragment.
     */
    public final NavigationController getNavHostFromChildFragment(androidx.fragment.app.f host, int navHostId) {
        NullChecks.checkParameterNotNull(host, "<this>");
        Fragment fragment = host.z().findFragmentById(navHostId);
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

    /**
     * Resolves through the hosting activity. requireActivity throws if the fragment is not
     * attached.
     */
    public final NavigationController getNavHostFromFragment(Fragment getNavHostFromFragment, int navHostId) {
        NullChecks.checkParameterNotNull(getNavHostFromFragment, "<this>");
        FragmentActivity activity = getNavHostFromFragment.requireActivity();
        NullChecks.checkExpressionNotNull(activity, "requireActivity(...)");
        return NavigationFinder.find(activity, navHostId);
    }

    /**
     * Searches the activity's support fragment manager. Returns null when nothing, or something
     * other than a NavHostFragment, sits at navHostId.
     */
    public final NavigationController getNavHostFromActivity(FragmentActivity activity, int navHostId) {
        NullChecks.checkParameterNotNull(activity, "<this>");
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
