package unnamed;

/** The analytics service's "ping" request, queued after each authentication. */
public final class PingRequest extends RequestAction {
    public PingRequest() {
        super(null);
    }

    @Override
    public String getType() {
        return "ping";
    }

    @Override
    public RequestAction prepare(UrlBuilder urlBuilder) {
        params.put("id", urlBuilder.settings.appId);
        return this;
    }
}
