package unnamed;

import net.syronix.channels.BaseToolbarFragment;

/** Injector entry point of BaseToolbarFragment, as Hilt generates it; DaggerAppComponent implements it. */
public interface ToolbarComponent {
    void injectToolbar(BaseToolbarFragment fragment);
}
