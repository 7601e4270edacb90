package unnamed;

/** Hilt's entry point that injects ChatInfoFragment; the fragment component implements it. */
public interface ChatInfoFragment_GeneratedInjector {
    void injectChatInfoFragment(ChatInfoFragment fragment);
}
