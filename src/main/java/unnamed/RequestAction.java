package unnamed;

import java.util.HashMap;

/**
 * One request of the analytics service (FintezaService): its kind, which is also the path of its
 * URL, the query parameters, headers and cookie that prepare() fills just before it is sent, and
 * the callback that gets the server's answer.
 */
public abstract class RequestAction {
    public String baseUrl;
    public ResponseCallback callback;
    public final HashMap params = new HashMap();
    public final HashMap extraParams = new HashMap();
    public final HashMap headers = new HashMap();
    /** The request's own values (its event name, ...), which prepare() puts into the parameters. */
    public final HashMap keys = new HashMap();
    public String cookie;
    public String eventPrefix;

    public RequestAction(Object callback) {
        this.callback = (ResponseCallback) callback;
    }

    public abstract String getType();

    public String getPath() {
        return getType();
    }

    /** Fills the parameters from the service's settings and stored ids; null when it can't be built. */
    public abstract RequestAction prepare(UrlBuilder urlBuilder);

    /** Whether the user's own parameters (cache, gender, age) go with the request. */
    public boolean needsDeviceInfo() {
        return false;
    }

    public String keyFor(String key) {
        return (String) keys.get(key);
    }
}
