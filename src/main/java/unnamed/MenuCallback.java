/*
 * Declares callbacks for creating, preparing and closing a menu and for handling a selected menu
 * item.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuItem menuItem);

    void onPrepareMenu(Menu menu);

    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    void onMenuClosed(Menu menu);
}
