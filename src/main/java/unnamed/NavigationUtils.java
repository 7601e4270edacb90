package unnamed;

/**
 * Which destinations are the top of a nav host, where the toolbar's navigation button closes or
 * opens the drawer instead of going up.
 */
public final class NavigationUtils {
    private NavigationUtils() {
    }

    public static boolean isNavigationEnabled(int rootId, int destinationId) {
        return AppConfig.INSTANCE.getBottomNavDestinations().getIds().contains(destinationId);
    }
}
