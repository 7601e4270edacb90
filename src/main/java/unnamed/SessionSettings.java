package unnamed;

/**
 * The signed-in session of the accounts login: once it ends, its stored token is not offered to
 * the chat again.
 */
public class SessionSettings {
    private final AuthTokenStorage tokens;

    public SessionSettings(AuthTokenStorage tokens) {
        this.tokens = tokens;
    }

    public void setSessionActive(boolean active) {
        if (!active) {
            tokens.set(null);
        }
    }
}
