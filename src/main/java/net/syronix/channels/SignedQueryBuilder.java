package net.syronix.channels;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Builds query strings signed with an MD5 signature
 */
public class SignedQueryBuilder {

    private final Uri.Builder queryBuilder;
    private final StringBuilder signedParams;
    private static final SecureRandom RANDOM = new SecureRandom();

    public SignedQueryBuilder(){
        queryBuilder = new Uri.Builder();
        signedParams = new StringBuilder();
    }

    private String buildQuery(final String login, final String password, final String token, final String mqid) {
        queryBuilder.clearQuery();
        signedParams.setLength(0);

        if (TextUtils.isEmpty(token)) {
            addParam("login", login);
            addParam("password", ChatManager.doubleSha256Hex(password));
        } else {
            addParam("token", token);
        }
        addParam("mt", "5");
        if (!TextUtils.isEmpty(mqid))
            addParam("mqid", mqid);

        final String signature = computeSignature();
        queryBuilder.appendQueryParameter("signature", signature);

        return queryBuilder.build().getEncodedQuery();
    }

    private String computeSignature() {

        try {

            // 1. Generate a random value in the interval of 10000 to 99999.
            final int seed = RANDOM.nextInt(90000) + 10000;

            // 2. Get the current timestamp from the system.
            final long timestamp = System.currentTimeMillis();

            // 3. Append the random value and the timestamp to the parameter values.
            signedParams.append(seed).append(timestamp);

            // 4. Append the secret key.
            String secretKey = "YOUR_SIGNATURE_SECRET";

            signedParams.append(secretKey);

            // 5. Calculate an MD5 hash of the parameter string.
            byte[] toBytes = signedParams.toString().getBytes(StandardCharsets.UTF_8);
            byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(toBytes);
            StringBuilder hexResult = new StringBuilder();
            for (byte b : md5Bytes) {
                hexResult.append(String.format("%02x", 0xff & b));
            }

            if (hexResult.length() != 32) {
                hexResult.setLength(32);
            }
            // 6. Append the random value and the timestamp to the hash.
            hexResult.append(seed).append(timestamp);

            return hexResult.toString().toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public void addParam(final String paramName, final String paramValue) {
        queryBuilder.appendQueryParameter(paramName, paramValue);
        signedParams.append(paramValue);
    }

    public String buildTokenQuery(final String token) {
        return buildQuery(null, null, token, null);
    }

    String buildLoginQuery(final String login, final String password, final String mqid) {
        return buildQuery(login, password, null, mqid);
    }
}
