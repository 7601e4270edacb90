package unnamed;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event that the native code sends to analytics: its name, optionally followed by parameters
 * in query form ("name?value=10&extra=chart").
 */
public final class AnalyticsEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String event) {
        int query = event.indexOf('?');
        name = query < 0 ? event : event.substring(0, query);
        if (query >= 0) {
            Uri uri = Uri.parse("event:///" + "?" + event.substring(query + 1));
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getValue() {
        return params.get("value");
    }

    public String getExtra() {
        return params.get("extra");
    }
}
