package unnamed;

import net.syronix.channels.CryptUtil;

/**
 * Encrypts the device's push token, with the MQ id it belongs to, for the accounts API; empty when
 * there is no push token.
 */
public final class PushTokenEncoder {
    private PushTokenEncoder() {
    }

    public static String encode(String mqId, String pushToken) {
        if (pushToken == null || pushToken.isEmpty()) {
            return "";
        }
        return CryptUtil.toHex(CryptUtil.encrypt((mqId == null ? "" : mqId) + ":" + pushToken, 1));
    }
}
