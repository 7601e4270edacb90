package unnamed;

/**
 * The Google account that the user chose to sign in with: its e-mail and the ID token for the
 * accounts API.
 */
public class GoogleSignInResult {
    private final String email;
    private final String idToken;

    public GoogleSignInResult(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
