package unnamed;

/**
 * The signed-in account as the accounts API answers it; token is the chat token.
 */
public class UserInfo {
    public String token;
    public String login;
    public String email;
}
