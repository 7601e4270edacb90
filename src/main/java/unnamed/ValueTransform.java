package unnamed;

// Transforms a value within the given context
public interface ValueTransform {
    /**
     * The context is passed with every value, and the result type is unconstrained.
     */
    Object transform(Object value, CoroutineContextProvider context);
}
