package unnamed;

import net.syronix.mql5channels.ui.activities.MainActivity;

/** Injector entry point of MainActivity, as Hilt generates it; DaggerAppComponent implements it. */
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
