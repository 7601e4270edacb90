package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Sends the native code's analytics events through the app's tracker. */
public final class AnalyticsSender {
    private AnalyticsSender() {
    }

    public static void send(String name, Map<String, String> params) {
        AnalyticsTracker.INSTANCE.track(name, params);
    }

    public static void sendSimple(String name) {
        send(name, Collections.emptyMap());
    }

    /** The event with its value and extra (and category), those that are given. */
    public static void sendWithParams(String name, String category, String value, String extra) {
        Map<String, String> params = new HashMap<>();
        String[][] given = {{"category", category}, {"value", value}, {"extra", extra}};
        for (String[] param : given) {
            if (param[1] != null) {
                params.put(param[0], param[1]);
            }
        }
        send(name, params);
    }
}
