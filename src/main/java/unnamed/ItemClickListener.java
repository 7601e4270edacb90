package unnamed;

/**
 * Click on an item of a list.
 */
public interface ItemClickListener {
    void onItemClick(Object item);
}
