/*
 * Prepares an event request of type "tr" by filling its parameter map with the app id, event name,
 * referrer, a random five-digit value, a signature and a timestamp, and by setting the _fz_uniq
 * cookie. prepare returns this on success and null when the unique id is missing or neither
 * signing value is present, so callers must handle a null result.
 */
package unnamed;

import android.text.TextUtils;

public class TrackEventRequest extends RequestAction {
    public TrackEventRequest() {
        super(null);
    }

    @Override
    public final String getType() {
        return "tr";
    }

    @Override
    public final RequestAction prepare(UrlBuilder urlBuilder) {
        // The event name is the request's event prefix, a space, then the value keyFor returns for
        // "event".
        String eventId = this.eventPrefix + " " + keyFor("event");
        String appId = urlBuilder.settings.appId;
        this.params.put("id", appId);
        this.params.put("event", eventId);
        String channelId = urlBuilder.settings.referrer;
        this.params.put("ref", channelId);
        // Random five-digit value made of the digits 1 to 8
        char[] digits = new char[5];
        for (int i = 0; i < 5; i++) {
            // Math.random() * 8 lies in [0, 8), so each digit is 1 to 8; a draw of 0.99 gives 7 +
            // 1 = 8.
            digits[i] = Character.forDigit((int) (Math.random() * 8.0) + 1, 10);
        }
        String sessionId = new String(digits);
        this.params.put("ac", sessionId);
        String fz_vnd = (String)urlBuilder.settings.deviceInfo.get("vendor_id");
        String fz_uniq = urlBuilder.idProvider.getUniqueId();
        // Without a unique id the request is abandoned before any signature is built.
        if (fz_uniq == null) return null;
        String signKey = "signc";
        String signValue = urlBuilder.idProvider.getParam("signc");
        String signValue2 = urlBuilder.idProvider.getParam("signd");
        boolean empty1 = TextUtils.isEmpty(signValue);
        boolean empty2 = TextUtils.isEmpty(signValue2);
        // signc wins when it is non-empty; its entry is cleared here and then replaced by the
        // computed signature below. Otherwise signd is used, and with both empty the request is
        // rejected.
        if (!empty1) {
            this.params.put("signc", null);
        } else if (!empty2) {
            signKey = "signd";
            signValue = signValue2;
        } else {
            signKey = null;
            signValue = null;
        }
        if (TextUtils.isEmpty(signValue) || TextUtils.isEmpty(signKey)) {
            Logger.warn("Invalid signature for event request");
            return null;
        }
        // Only the characters from index 32 onward of the signing value are kept and appended
        // after the hash.
        String suffix = signValue != null ? signValue.substring(32) : null;
        // The hash input joins the event name, app id, vendor id, lowercased unique id, signing
        // value, random digits and a fixed trailing string, and the uppercased hash is followed by
        // the suffix.
        String signature = SignatureHasher.hash(eventId + appId + fz_vnd + fz_uniq.toLowerCase() + signValue + sessionId + "SIGNATURE_SALT").toUpperCase() + suffix;
        this.params.put(signKey, signature);
        StringBuilder cookieBuilder = new StringBuilder();
        // fz_uniq is non-null here, so the cookie is empty only when the id is an empty string.
        if (!TextUtils.isEmpty(fz_uniq)) {
            if (cookieBuilder.length() > 0) {
                cookieBuilder.append(';');
            }
            cookieBuilder.append("_fz_uniq");
            cookieBuilder.append('=');
            cookieBuilder.append(fz_uniq);
        }
        cookie = cookieBuilder.toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        this.params.put("ts", timestamp);
        return this;
    }
}
