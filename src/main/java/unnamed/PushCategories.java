package unnamed;

/**
 * The categories a push notification opens the app with.
 */
public final class PushCategories {
    public static final String CHAT = "Chat";

    private PushCategories() {
    }

    public static boolean isChat(String category) {
        return CHAT.equals(category);
    }
}
