package unnamed;

/** The analytics user's properties that go with the requests. */
public final class Tracker {
    private Tracker() {
    }

    /** The user's gender: the ordinal is what the requests send (1 or 2; none sends nothing). */
    public enum State {
        NONE, MALE, FEMALE
    }
}
