package unnamed;

/**
 * Represents an operation that accepts two arguments.
 */

public interface PairConsumer {

    /**
     * Applies this operation to the given arguments.
     *
     * @param t the first argument.
     * @param u the second argument.
     */
    void accept(Object t, Object u);
}
