package unnamed;

import net.syronix.channels.ChatManager;

/** Sets the injected fields of the chat info's dialogs, as Dagger's members injectors do. */
public final class EditFragmentsInjector {
    private EditFragmentsInjector() {
    }

    public static void injectChatController(ChatMembersDialog dialog, ChatManager chatController) {
        dialog.chatController = chatController;
    }

    public static void injectChatRepository(ChannelEditFragment fragment, ChatManager chatRepository) {
        fragment.chatRepository = chatRepository;
    }

    public static void injectLocaleResolver(ChannelEditFragment fragment, LocaleProvider localeResolver) {
        fragment.localeResolver = localeResolver;
    }
}
