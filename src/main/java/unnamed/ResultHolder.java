package unnamed;

/**
 * The authentication request of the analytics service: the account's app id and key with the
 * device's parameters. The server's answer, the ids and signature keys that the later requests
 * carry, is kept by its ResponseCallback.
 */
public final class ResultHolder extends RequestAction {
    public ResultHolder() {
        super(null);
    }

    @Override
    public String getType() {
        return "auth";
    }

    @Override
    public RequestAction prepare(UrlBuilder urlBuilder) {
        params.put("id", urlBuilder.settings.appId);
        params.put("key", urlBuilder.settings.apiKey);
        return this;
    }

    @Override
    public boolean needsDeviceInfo() {
        return true;
    }
}
