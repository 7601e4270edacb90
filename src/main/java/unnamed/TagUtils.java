package unnamed;

import java.util.List;

public final class TagUtils {
    private TagUtils() {
    }

    /**
     * The first tag of the given class; null when there is none.
     */
    public static Object findTag(List tags, Class type) {
        if (tags != null) {
            for (Object tag : tags) {
                if (type.isInstance(tag)) {
                    return tag;
                }
            }
        }
        return null;
    }
}
