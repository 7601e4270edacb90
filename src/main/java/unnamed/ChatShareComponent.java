package unnamed;

import net.syronix.channels.ChatShareContentFragment;

/** Injector entry point of ChatShareContentFragment, as Hilt generates it; DaggerAppComponent implements it. */
public interface ChatShareComponent {
    void inject(ChatShareContentFragment fragment);
}
