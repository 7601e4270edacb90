package unnamed;

import net.syronix.channels.ChatDialogsFragmentChannels;

/** Injector entry point of ChatDialogsFragmentChannels, as Hilt generates it; DaggerAppComponent implements it. */
public interface ChannelsComponent {
    void inject(ChatDialogsFragmentChannels fragment);
}
