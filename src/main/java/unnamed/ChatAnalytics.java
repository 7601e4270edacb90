package unnamed;

/**
 * Analytics account of the app: the key and the product year that tag every tracked event; init
 * binds the analytics service for them (the app id and key of its requests).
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
        AnalyticsTracker.INSTANCE.bind(analyticsKey, productYear);
    }

    final String tag() {
        return key + "/" + year;
    }
}
