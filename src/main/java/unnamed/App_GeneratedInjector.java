package unnamed;

import net.syronix.mql5channels.application.App;

/** Injector entry point of App, as Hilt generates it; DaggerAppComponent implements it. */
public interface App_GeneratedInjector {
    void injectApp(App app);
}
