package unnamed;

/**
 * Marks a sign-in that the login screen is still carrying out: while it is pending, the main
 * window leaves the navigation to that screen.
 */
public final class AuthSession {
    public static final AuthSession INSTANCE = new AuthSession();

    private volatile boolean pending;

    private AuthSession() {
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }
}
