package unnamed;

import net.syronix.mql5channels.ui.activities.BaseActivity;

/** Injector entry point of BaseActivity, as Hilt generates it; DaggerAppComponent implements it. */
public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity baseActivity);
}
