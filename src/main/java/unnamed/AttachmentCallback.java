package unnamed;

/**
 * Listener of a list's items: a tap on an item, and the actions asked for on it.
 */
public interface AttachmentCallback<T> extends ItemClickListener<T> {
    @Override
    default void onItemClick(T item) {
    }

    default void onItemLongClick(T item) {
    }

    /** An action chosen for the item. */
    default void onAction(T action) {
    }

    /** The view the callback watched is gone. */
    default void onDetached(Object view) {
    }

    default void onAttachmentTap(T attachment) {
    }

    default void onAttachmentPreview(T attachment) {
    }

    /** The same tap as onAttachmentTap, as the file rows name it. */
    default void onAttachmentClick(T attachment) {
        onAttachmentTap(attachment);
    }

    /** The same long press as onAttachmentPreview, as the file rows name it. */
    default void onAttachmentLongClick(T attachment) {
        onAttachmentPreview(attachment);
    }

    default void onItemActions(T item) {
    }

    default void onItemSelected(T item) {
    }

    default void onItemAction(T item) {
    }
}
