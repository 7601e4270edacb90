package unnamed;

import net.syronix.channels.LanguageListFragment;

/** Injector entry point of LanguageListFragment, as Hilt generates it; DaggerAppComponent implements it. */
public interface LanguageListComponent {
    void inject(LanguageListFragment fragment);
}
