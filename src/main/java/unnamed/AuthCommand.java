package unnamed;

/**
 * A request to the accounts API. The command queue runs it also while the chat is disconnected and
 * hands the result to the callback on the main thread. Sent as it is, it registers a Google account
 * (identity: the user name, credential: the Google ID token) and the result is a CommandResult.
 */
public class AuthCommand extends ChatCommand implements UnauthenticatedCommand {
    private final String identity;
    private final String credential;
    private final ImageLoadCallback callback;

    public AuthCommand(String identity, String credential, ImageLoadCallback callback) {
        this.identity = identity;
        this.credential = credential;
        this.callback = callback;
        this.text = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public String getCredential() {
        return credential;
    }

    public ImageLoadCallback getCallback() {
        return callback;
    }
}
