/*
 * Static factory for an ObjectPair of two values, kept in the given order.
 */
package unnamed;

public abstract class Pairs {
    public static final ObjectPair pairOf(Object first, Object second) {
        return new ObjectPair(first, second);
    }
}
