/*
 * Content observer that invalidates its target flags on every change notification, whether or not
 * selfChange is set.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver {

    final ContentProviderFlags target;

    ContentChangeObserver(final ContentProviderFlags target, final Handler notificationHandler) {
        // No Handler is given to the superclass, and the notificationHandler argument is never
        // stored.
        super(null);
        this.target = target;
    }

    @Override
    public final void onChange(boolean selfChange) {
        target.invalidate();
    }
}
