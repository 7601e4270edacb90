package unnamed;

/** Told of an item of a list: a tapped message, attachment or link. */
public interface MessageListener<T> {
    void onEvent(T item);
}
