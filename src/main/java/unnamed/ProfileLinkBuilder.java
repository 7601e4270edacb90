/*
 * Collects a URL, a section and a screen through chained setters. open then appends the section
 * and screen as the utm_campaign and utm_content query parameters and hands the final URL to the
 * browser opener.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * Opens a page of the community site, tagged with the part of the app it was opened from.
 */
public class ProfileLinkBuilder {
    private final ProfileRepository browser;
    private String url;
    private String section;
    private String screen;

    public ProfileLinkBuilder(ProfileRepository browser) {
        this.browser = browser;
    }

    public ProfileLinkBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public ProfileLinkBuilder withSection(String section) {
        this.section = section;
        return this;
    }

    public ProfileLinkBuilder withScreen(String screen) {
        this.screen = screen;
        return this;
    }

    public void open(Activity activity) {
        // withUrl must be called before open, because the URL is parsed here; any query the URL
        // already has is kept and the two parameters are appended after it.
        browser.openUrl(activity, Uri.parse(url).buildUpon()
                .appendQueryParameter("utm_campaign", section)
                .appendQueryParameter("utm_content", screen)
                .build().toString());
    }
}
