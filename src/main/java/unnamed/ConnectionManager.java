/*
 * Wraps the notification store and hands out every push group it holds as a list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import net.syronix.channels.NotificationsBase;
import net.syronix.channels.PushDialogItem;

/**
 * The groups of push messages that the device has received.
 */
public class ConnectionManager {
    private final NotificationsBase notifications;

    public ConnectionManager(NotificationsBase notifications) {
        this.notifications = notifications;
    }

    public List<PushDialogItem> getPushItems() {
        PushDialogItem[] groups = notifications.getAllGroups();
        // A null array from the store becomes an empty list, so callers can iterate without a null
        // check; either list is fixed-size.
        return groups == null ? Arrays.asList() : Arrays.asList(groups);
    }
}
