/*
 * Parses one banner from a script reply of the form "response({...})", then joins its fields with
 * caller-given values (id, referrer, screen resolution, density, fz_uniq) to build a redirect URL
 * and a share URL. The constructor parses before it stores the caller's values and a nonce, and
 * parsing sets none of those. Both builders only read fields, so they may be called repeatedly.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo {
    public int width;
    public int height;
    public String link;
    public String uid;
    public int format;
    public boolean siMode;
    public String id;
    public String name;
    public String adId;
    public String size;
    public String version;
    public String iframe;
    public String nonce;
    public String screenResolution;
    public String referrer;
    public float density;
    public final String fzUniq;

    public BannerInfo(String id, String referrer, String jsData, String screenResolution, float density, String fzUniq) {
        parseResponse(jsData);
        this.id = id;
        this.density = density;
        this.screenResolution = screenResolution;
        this.referrer = referrer;
        this.fzUniq = fzUniq;
        // Made once per object, so buildShareUrl repeats the same "ac" value, while buildGoUrl
        // draws a new one on each call.
        nonce = generateNonce();
    }

    public static String generateNonce() {
        // This joins text rather than adding numbers: the millisecond clock, then a random int
        // from 0 to 32766, so 1000 and 42 give "100042".
        return System.currentTimeMillis() + String.valueOf((int) (Math.random() * Short.MAX_VALUE));
    }

    public final void parseResponse(String response) {
        // Cuts the object out of the "response(...)" wrapper; the +1 keeps the first "}" of
        // "})})". A bad range is logged like a JSON error and the fields keep their
        // defaults.
        int start = response.indexOf("response({") + "response(".length();
        // A missing "})})" yields end 0, which is below start, so substring throws.
        int end = response.indexOf("})})") + 1;

        try {
            String json = response.substring(start, end);
            JSONObject jObject = new JSONObject(json);
            // Only the first entry of "b" is read; a missing "b", an empty array or a missing
            // "name" throws before any field is set.
            JSONObject bObj = jObject.getJSONArray("b").getJSONObject(0);

            name = bObj.getString("name");
            adId = bObj.optString("a");
            size = bObj.optString("s");
            version = bObj.optString("v");
            height = bObj.optInt("h");
            width = bObj.optInt("w");
            iframe = bObj.optString("iframe");
            uid = bObj.optString("uid");
            link = bObj.optString("link");
            // An absent format counts as 0x1, and absent strings and ints read through the opt
            // getters become "" and 0.
            format = bObj.optInt("format", 0x1);

            // True only if neither bit is set: format 1 gives true, while 9 or 0x10 gives false.
            siMode = (format & 0x0008) == 0
                    && (format & 0x0010) == 0;

        } catch (JSONException | IndexOutOfBoundsException e) {
            Logger.log("Banner JSON parse error. " + e.getMessage());
        }

    }

    /**
     * Empty optional values are dropped, but scr_res and ref are always sent, with ref as "" for a
     * null referrer.
     */
    public String buildGoUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("content.banners.example").appendPath("go");

        builder.appendQueryParameter("v", "1");
        if (!TextUtils.isEmpty(link)) {
            builder.appendQueryParameter("link", link);
        }
        if (!TextUtils.isEmpty(adId)) {
            builder.appendQueryParameter("a", adId);
        }
        if (!TextUtils.isEmpty(size)) {
            builder.appendQueryParameter("s", size);
        }
        if (!TextUtils.isEmpty(uid)) {
            builder.appendQueryParameter("uid", uid);
        }
        builder.appendQueryParameter("scr_res", screenResolution);
        builder.appendQueryParameter("ref", referrer != null ? referrer : "");
        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }
        builder.appendQueryParameter("ac", System.currentTimeMillis() + String.valueOf((int) (Math.random() * Short.MAX_VALUE)));
        if (!TextUtils.isEmpty(fzUniq)) {
            builder.appendQueryParameter("fz_uniq", fzUniq);
        }

        return builder.toString();
    }

    public String buildShareUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("content.banners.example");

        // Uri.Builder keeps path and query apart, so the name appended later still follows "si" or
        // "sh" in the path.
        builder.appendPath(siMode ? "si" : "sh");

        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }
        if (!TextUtils.isEmpty(adId)) {
            builder.appendQueryParameter("a", adId);
        }
        if (!TextUtils.isEmpty(size)) {
            builder.appendQueryParameter("s", size);
        }
        if (!TextUtils.isEmpty(version)) {
            builder.appendQueryParameter("v", version);
        }
        if (!TextUtils.isEmpty(uid)) {
            builder.appendQueryParameter("uid", uid);
        }

        // Unlike in buildGoUrl, link is sent even when it is empty.
        builder.appendQueryParameter("link", link);

        builder.appendQueryParameter("scr_res", screenResolution);

        // A density of 2.0 adds hdpi=2.0, while 1.0 adds nothing.
        if (density >= 1.5f) {
            builder.appendQueryParameter("hdpi", String.valueOf(density));
        }
        builder.appendQueryParameter("ref", referrer != null ? referrer : "");
        // The referrer is sent twice, as ref and as r.
        builder.appendQueryParameter("r", referrer != null ? referrer : "");
        builder.appendQueryParameter("ac", nonce);
        builder.appendQueryParameter("w", String.valueOf(width));
        builder.appendQueryParameter("h", String.valueOf(height));

        builder.appendPath(name);
        // The empty segment gives a trailing slash, so the path is /sh/<name>/ rather than
        // /si/<name>.
        if (!siMode) {
            builder.appendPath("");
        }

        if (!TextUtils.isEmpty(fzUniq)) {
            builder.appendQueryParameter("fz_uniq", fzUniq);
        }
        return builder.toString();
    }

    public boolean hasIframe() {
        // A missing key leaves "" and a failed parse leaves null, and both count as no iframe.
        return !TextUtils.isEmpty(iframe);
    }

    public boolean isSiMode() { return siMode; }
}
