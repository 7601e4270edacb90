package unnamed;

/**
 * The category of a push, from its sender ("by"): the part before the colon, as in "Chat:chat" or
 * "Signals:EURUSD"; the whole sender when it has no colon.
 */
public final class PushTypes {
    private PushTypes() {
    }

    public static String fromAuthor(String by) {
        if (by == null) {
            return "";
        }
        int colon = by.indexOf(':');
        return colon < 0 ? by : by.substring(0, colon);
    }
}
