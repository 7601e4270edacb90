package unnamed;

/** Hilt's entry point that injects ChatMembersDialog; the fragment component implements it. */
public interface ChatMembersDialog_GeneratedInjector {
    void injectChatMembersDialog(ChatMembersDialog dialog);
}
