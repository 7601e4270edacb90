package unnamed;

/**
 * Analytics account of the app: the key and the product year that tag every tracked event.
 */
public final class ChatAnalytics {
    public static final ChatAnalytics INSTANCE = new ChatAnalytics();

    private String key = "";
    private String year = "";

    private ChatAnalytics() {
    }

    public final void init(String analyticsKey, String productYear) {
        key = analyticsKey;
        year = productYear;
    }

    final String tag() {
        return key + "/" + year;
    }
}
