package unnamed;

import android.view.Menu;
import android.view.View;

/**
 * A menu with a header of its own: a title, or a view that replaces it.
 */
public interface CustomMenu extends Menu {
    CharSequence getTitle();

    View getCustomView();
}
