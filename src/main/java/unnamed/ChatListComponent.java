package unnamed;

import net.syronix.channels.ChatListFragmentBase;

/** Injects the message-list screens (Hilt's generated injector of ChatListFragmentBase). */
public interface ChatListComponent {
    void injectChatList(ChatListFragmentBase fragment);
}
