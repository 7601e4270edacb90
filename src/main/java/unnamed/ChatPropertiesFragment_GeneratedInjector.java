package unnamed;

import net.syronix.channels.ChatPropertiesFragment;

/**
 * Hilt's generated injector of the chat properties screen.
 */
public interface ChatPropertiesFragment_GeneratedInjector {
    void injectProperties(ChatPropertiesFragment fragment);
}
