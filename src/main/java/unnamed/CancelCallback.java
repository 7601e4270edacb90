package unnamed;

/**
 * A no-argument action handed to a dialog, such as a button's click.
 */
public interface CancelCallback {
    void run();
}
