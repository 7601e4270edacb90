package google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Stands in for Google Play services' sign-in on the device and for Google's ID-token check behind
 * the accounts server: answer() answers the sign-in screen that the app has opened with the chosen
 * Google account and an ID token this stand-in signs; verify() reads such a token back. The shadow
 * below reports Play services as available (robolectric.properties registers it).
 */
public final class GoogleSignInService {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private GoogleSignInService() {
    }

    /** Answers the sign-in request that the activity started last, as the user picking this account. */
    public static void answer(Activity activity, String email, String name) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(request.intent.getAction())) {
            throw new IllegalStateException("no Google sign-in request");
        }
        JSONObject account = new JSONObject()
                .put("id", Long.toHexString(email.hashCode()))
                .put("tokenId", idToken(email, name))
                .put("email", email)
                .put("displayName", name)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", email)
                .put("grantedScopes", new JSONArray().put("email").put("openid"));
        Intent data = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The e-mail and name of a token issued here, or null. */
    public static String[] verify(String idToken) {
        int dot = idToken == null ? -1 : idToken.indexOf('.');
        if (dot < 0 || !Arrays.equals(sign(idToken.substring(0, dot)),
                Base64.decode(idToken.substring(dot + 1), Base64.URL_SAFE | Base64.NO_WRAP))) {
            return null;
        }
        try {
            JSONObject claims = new JSONObject(new String(Base64.decode(idToken.substring(0, dot), Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new String[]{claims.getString("email"), claims.getString("name")};
        } catch (Exception e) {
            return null;
        }
    }

    private static String idToken(String email, String name) throws Exception {
        String claims = Base64.encodeToString(new JSONObject().put("email", email).put("name", name).toString()
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        return claims + "." + Base64.encodeToString(sign(claims), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play services on the device: present and up to date. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }
}
