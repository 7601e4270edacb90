package unnamed;

/**
 * State of the screen the chat is shown on.
 */
public class NetworkState2 {

    /** Whether chats open in the right pane, beside the list (the wide layout). */
    public boolean isDualPane() {
        return DeviceConfig.INSTANCE.isWideLayout();
    }

    public boolean isTablet() {
        return DeviceConfig.INSTANCE.isWideLayout();
    }

    /** The wide layout, where a share or forward opens the chat beside the list. */
    public boolean isAvailable() {
        return DeviceConfig.INSTANCE.isWideLayout();
    }
}
