package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Whether the screen is large enough for the two-pane layout (side menu, list and chat side by
 * side).
 */
public final class DeviceConfig {
    public static final DeviceConfig INSTANCE = new DeviceConfig();

    private DeviceConfig() {
    }

    public final boolean isWideLayout() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
