package unnamed;

/**
 * Abstract holder for one static helper; not instantiated itself.
 */
public abstract class Identity {

    // Returns the argument unchanged; used to cast through Object.
    public static Object identity(Object obj) {
        return obj;
    }
}
