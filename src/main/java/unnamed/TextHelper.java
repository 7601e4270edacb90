package unnamed;

/**
 * Short forms of names.
 */
public final class TextHelper {
    private TextHelper() {
    }

    /** The first letters of the first two words, upper case. */
    public static String initials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
                }
            }
        }
        return initials.toString();
    }
}
