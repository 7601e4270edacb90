package unnamed;

/**
 * Listener of a list's items: a tap on an item, and the actions asked for on it.
 */
public interface AttachmentCallback<T> {
    void onItemClick(T item);

    default void onItemActions(T item) {
    }

    default void onItemLongClick(T item) {
    }

    default void onItemSelected(T item) {
    }

    default void onItemAction(T item) {
    }
}
