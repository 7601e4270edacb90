package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Collects the items of a context menu so that they can be shown in a popup instead of the
 * platform's menu; the header goes to the platform menu.
 */
public class ContextMenuWrapper extends MenuBuilder implements ContextMenu {
    private final ContextMenu menu;

    public ContextMenuWrapper(Activity activity, ContextMenu menu) {
        super(activity);
        this.menu = menu;
    }

    @Override
    public ContextMenu setHeaderTitle(int titleRes) {
        menu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public ContextMenu setHeaderTitle(CharSequence title) {
        menu.setHeaderTitle(title);
        return this;
    }

    @Override
    public ContextMenu setHeaderIcon(int iconRes) {
        menu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public ContextMenu setHeaderIcon(Drawable icon) {
        menu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public ContextMenu setHeaderView(View view) {
        menu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        menu.clearHeader();
    }
}
