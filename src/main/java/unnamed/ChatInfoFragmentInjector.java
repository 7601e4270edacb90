/*
 * Static setters that each write one dependency straight into a field of ChatInfoFragment: its
 * ChatManager, ChatNotifier, ScreenInfo, ResultListener and BannedUsers. They keep no state of
 * their own, and each call only assigns, so a null argument leaves that field null.
 */
package unnamed;

import net.syronix.channels.ChatManager;

/** Sets ChatInfoFragment's injected fields, as Dagger's members injector does. */
public final class ChatInfoFragmentInjector {
    /**
     * Private, so the class is used only through its static setters.
     */
    private ChatInfoFragmentInjector() {
    }

    public static void injectChatRepository(ChatInfoFragment fragment, ChatManager chatRepository) {
        fragment.chatRepository = chatRepository;
    }

    public static void injectChatLeaver(ChatInfoFragment fragment, ChatNotifier chatLeaver) {
        fragment.chatLeaver = chatLeaver;
    }

    public static void injectScreenInfo(ChatInfoFragment fragment, ScreenInfo screenInfo) {
        fragment.screenInfo = screenInfo;
    }

    public static void injectRouter(ChatInfoFragment fragment, ResultListener router) {
        fragment.router = router;
    }

    public static void injectUserBanManager(ChatInfoFragment fragment, BannedUsers userBanManager) {
        fragment.userBanManager = userBanManager;
    }
}
