package unnamed;

import net.syronix.channels.ChatMessagesFragment;

/** The fragment component's injector of the chat screen. */
public interface ChatMessagesFragment_GeneratedInjector {
    void injectMessages(ChatMessagesFragment fragment);
}
