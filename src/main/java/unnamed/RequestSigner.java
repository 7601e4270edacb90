package unnamed;

import net.syronix.channels.ChatManager;

/**
 * Signs the accounts API's registration and Google requests: the app's salted hash of the signed
 * values in order, which the server computes the same way.
 */
public final class RequestSigner {
    public static final Companion Companion = new Companion();

    private RequestSigner() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** Null when the hash can't be made. */
        public final String sign(String... values) {
            return ChatManager.doubleSha256Hex(String.join("", values));
        }
    }
}
