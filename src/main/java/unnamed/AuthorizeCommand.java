package unnamed;

/**
 * Signs in with a login (or e-mail) and password; the result is an AuthResult.
 */
public class AuthorizeCommand extends AuthCommand {
    public AuthorizeCommand(String login, String password, ImageLoadCallback callback) {
        super(login, password, callback);
    }
}
