package unnamed;

import net.syronix.channels.ChatCreateFragment;

/**
 * The generated injector of the create-chat screen, as its Hilt base calls it.
 */
public interface ChatCreateComponent {
    void injectChatCreate(ChatCreateFragment fragment);
}
