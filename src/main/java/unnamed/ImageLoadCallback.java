package unnamed;

/**
 * Result of an asynchronous chat request (not only images).
 */
public interface ImageLoadCallback<T> {
    void onSuccess(T result);

    void onError(Exception error);
}
