package unnamed;

/**
 * Listener of the buttons behind a swiped list row: info, the item's actions (delete) and the
 * chat event (mute).
 */
public interface SelectionListener<T> {
    default void showInfo(T item) {
    }

    void showActions(T item);

    void postChatEvent(T item);
}
