package unnamed;

/**
 * Signs in with a Google account (its e-mail and ID token); the result is an AuthResult.
 */
public class LoginCommand extends AuthCommand {
    public LoginCommand(String email, String idToken, ImageLoadCallback callback) {
        super(email, idToken, callback);
    }
}
