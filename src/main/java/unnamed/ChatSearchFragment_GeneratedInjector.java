package unnamed;

import net.syronix.channels.ChatSearchFragment;

/** Injects the search screen (Hilt's generated injector of ChatSearchFragment). */
public interface ChatSearchFragment_GeneratedInjector {
    void injectSearch(ChatSearchFragment fragment);
}
