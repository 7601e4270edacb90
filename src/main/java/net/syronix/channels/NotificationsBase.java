/*
 * Java front end to a native message store: the constructor derives a database file path from the
 * configuration and opens it natively, and each later query or update is a native method on the
 * same object. Reads return PushMessage and PushDialogItem objects built on the native side.
 */
package net.syronix.channels;

import java.util.List;

import unnamed.ConfigProvider;

public class NotificationsBase {

    public NotificationsBase(ConfigProvider provider) {
        // buildDatabasePath throws NullPointerException when the configuration has no path, so
        // construction fails before anything is opened.
        String path = buildDatabasePath(provider);
        initialize(path);
    }

    private String buildDatabasePath(ConfigProvider provider) {
        String baseFolder = provider.getPath();
        if (baseFolder == null) {
            throw new NullPointerException("Notification base path can't be null.");
        }
        // The file name is appended with no separator, so the configured folder must end with one:
        // "/data/app/" gives "/data/app/messages.dat".
        return baseFolder + "messages.dat";
    }

    // notification management
    public final native boolean add(long id, long time, String category, String author, String payload);

    public native boolean addEnrichment(long id, String category, String author, String payload, String content,
                                        String contentType, byte[] fileHash, int source, int flags);

    public final native boolean delete(long id);

    public final native void deleteAll();

    public final native void deleteAllInGroup(String category);


    // notifications
    public final native int total();

    public final native int getCountInGroup(final String category);

    public final native int getUnreadCount(final String category);

    public final native PushMessage getByPosition(int position, String category);

    public final native PushMessage getById(long id);

    public final native void filter(final String filter);

    public final native int filteredCount();

    public final native PushMessage getFiltered(int position);


    // messages in dialog list
    public native PushDialogItem getGroup(String group);
    public final native PushMessage getLastMessage(String group);

    public native PushDialogItem[] getAllGroups();

    public final native void markCategoryAsRead(final String category);
    public native void markMessageAsRead(long id);

    public native boolean searchGroups(String filter, List<PushDialogItem> out_result);

    public native boolean searchMessages(String filter, List<PushDialogItem> out_result);


    // base open/close
    private boolean initialize(String databasePath) {
        try {
            // A native library that is not loaded surfaces as UnsatisfiedLinkError, turned into
            // false here; the constructor ignores the result, so the object is still created.
            return baseInitialize(databasePath);
        } catch (final UnsatisfiedLinkError ex) {
            return false;
        }
    }

    private native boolean baseInitialize(String databasePath);
    private native void baseShutdown();
}
