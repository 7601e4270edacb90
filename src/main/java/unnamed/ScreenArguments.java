package unnamed;

import android.os.Bundle;

/**
 * A screen's arguments kept in a bundle, with the screen they are for.
 */
public class ScreenArguments implements NavArguments {
    protected final Bundle bundle;

    public ScreenArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    protected void setScreen(ScreenType screen) {
        bundle.putString("SCREEN", screen.name());
    }

    @Override
    public Bundle toBundle() {
        return bundle;
    }
}
