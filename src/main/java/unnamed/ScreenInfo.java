package unnamed;

import android.content.Context;

/** The device's screen: a tablet has a smallest width of 600 dp or more. */
public class ScreenInfo {
    private final Context context;

    public ScreenInfo(Context context) {
        this.context = context;
    }

    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
