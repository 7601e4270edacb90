package unnamed;

/**
 * Whether an account is signed in to the chat.
 */
public enum AuthState {
    LOGGED_IN,
    LOGGED_OUT
}
