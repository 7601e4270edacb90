/*
 * Builds the analytics "init" request, which carries the app id and asks for device info.
 */
package unnamed;

/** The analytics service's "init" request, queued after each authentication. */
public final class InitRequest extends RequestAction {
    public InitRequest() {
        super(null);
    }

    @Override
    public String getType() {
        return "init";
    }

    @Override
    public RequestAction prepare(UrlBuilder urlBuilder) {
        // The id comes from the builder's settings, and returning this lets the caller go on with
        // the same request.
        params.put("id", urlBuilder.settings.appId);
        return this;
    }

    @Override
    public boolean needsDeviceInfo() {
        return true;
    }
}
