package unnamed;

/**
 * A request that the server refused for want of the user's authorization.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
