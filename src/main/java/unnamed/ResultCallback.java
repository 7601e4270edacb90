package unnamed;

/**
 * Gets the result of a request made for a screen.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
