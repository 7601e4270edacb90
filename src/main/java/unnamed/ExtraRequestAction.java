package unnamed;

/**
 * The analytics server's request for banner content (the zones in its "ids" parameter). Its URL
 * goes without the cache-busting unique id.
 */
public final class ExtraRequestAction extends RequestAction {
    public ExtraRequestAction(ResponseCallback listener) {
        super(listener);
    }

    @Override
    public String getType() {
        return "banner";
    }

    @Override
    public RequestAction prepare(UrlBuilder urlBuilder) {
        params.put("id", urlBuilder.settings.appId);
        return this;
    }
}
