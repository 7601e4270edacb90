package unnamed;

/**
 * Registers an account with a user name and e-mail; the password is mailed. The result is an
 * AuthResult.
 */
public class RegistrationCommand extends AuthCommand {
    public RegistrationCommand(String login, String email, ImageLoadCallback callback) {
        super(login, email, callback);
    }
}
