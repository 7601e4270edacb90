package unnamed;

import net.syronix.channels.ChatFragmentOld;

/** Injects the older chat screen (Hilt's generated injector of ChatFragmentOld). */
public interface ChatFragmentOld_GeneratedInjector {
    void injectFragment(ChatFragmentOld fragment);
}
