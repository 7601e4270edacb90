package unnamed;

/**
 * A navigation drawer that the toolbar's navigation button opens and closes.
 */
public interface NavDrawer {
    boolean isOpen();

    void open();

    void close();
}
