/*
 * Runs an ActionMode inside views of a Toolbar and serves as its own Menu, so the callback fills
 * this object directly. Items are kept in a Vector of ActionMenuItem; after the callback creates
 * or prepares the menu, rebuildMenu turns each item into a view in the menu container, and clicks
 * come back through onClick to the callback. finish fades out or hides the bar and notifies the
 * callback. Submenus, groups, shortcuts and intents are accepted but do nothing, returning null, 0
 * or false.
 */
package net.syronix.channels;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;


public abstract class ToolbarActionMode extends ActionMode implements Menu, View.OnClickListener {

    private final Context context;
    private final ImageView closeButton;
    private final TextView titleView;
    private final View actionView;
    private final ViewGroup menuContainer;
    /**
     * Items in insertion order, which is also the order of their views; an item's order value does
     * not change it.
     */
    private final Vector items = new Vector();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once from the toolbar's visibility here; it decides both the fade-in below and the
     * fade-out in finish.
     */
    private final boolean animated;
    private final ActionMode.Callback callback;
    /**
     * 150 ms fade from opaque to transparent, used by finish both as the animation and as the
     * delay before hiding the bar.
     */
    private Animation fadeAnimation;

    public ToolbarActionMode(Context context, Toolbar toolbar, ActionMode.Callback callback) {
        animated = toolbar.isVisible();
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(150);
        this.context = context;
        this.callback = callback;
        // Each view may be missing; the uses below check for null, so a missing view only disables
        // its own feature.
        closeButton = toolbar.findViewById(R.id.actionModeClose);
        titleView = toolbar.findViewById(R.id.actionModeTitle);
        actionView = toolbar.findViewById(R.id.actionModeBar);
        menuContainer = actionView == null ? null : actionView.findViewById(R.id.actionModeMenu);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
            if (titleView != null)
                titleView.setText(null);
        }
        if (callback != null) {
            // A zero-delay post on the main looper runs after the constructor and the current
            // message finish, so onCreateActionMode sees a fully built object. clear runs first so
            // the callback always starts from an empty menu.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionView != null)
                        actionView.setVisibility(View.VISIBLE);
                    clear();
                    callback.onCreateActionMode(ToolbarActionMode.this, ToolbarActionMode.this);
                    rebuildMenu();
                }
            }, 0);
        }
        // The fade-in is attached only when the toolbar was already visible; otherwise the bar
        // just appears.
        if (actionView != null && animated) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(150);
            actionView.setAnimation(anim);
        }
    }

    /**
     * Rebuilds from scratch: old views are removed and one view per non-null item is added with
     * this as click listener. onClick matches a clicked view's id against item ids, so the id
     * passed here ties each view to its item.
     */
    private void rebuildMenu() {
        if (menuContainer != null)
            menuContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem)items.get(i);
            if (item == null)
                continue;
            Toolbar.addMenuItemView(context, menuContainer, item, item.getIcon(),
                    item.getItemId(), this, R.drawable.action_mode_item);
        }
    }

    @Override
    public MenuItem add(CharSequence charSequence) {
        // Group, id and order default to 0, so several items added this way share id 0 and
        // findItem returns only the first.
        return add(0, 0, 0, charSequence);
    }

    @Override
    public int addIntentOptions(int i, int i1, int i2, ComponentName componentName, Intent[] intents, Intent intent, int i3, MenuItem[] menuItems) {
        return 0;
    }

    @Override
    public SubMenu addSubMenu(int i) {
        return null;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void close() {

    }

    /**
     * Linear scan returning the first item with the id, or null when none matches.
     */
    @Override
    public MenuItem findItem(int i) {
        for (int k = 0; k < items.size(); k++) {
            if (items.get(k) == null)
                continue;
            if (((ActionMenuItem)items.get(k)).getItemId() == i)
                return (MenuItem)items.get(k);
        }
        return null;
    }

    /**
     * Animated: the fade is attached now and the bar hidden after the fade's duration; otherwise
     * it is hidden at once. The callback is notified right away either way, so with animation it
     * runs before the bar is gone.
     */
    @Override
    public void finish() {
        if (actionView != null) {
            if (animated) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionView.setVisibility(View.GONE);
                    }
                }, fadeAnimation.getDuration());
                actionView.setAnimation(fadeAnimation);
            } else
                actionView.setVisibility(View.GONE);
        }
        if (callback != null)
            callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public MenuItem getItem(int i) {
        // Only the upper bound is checked; a negative index reaches Vector.get, which throws
        // ArrayIndexOutOfBoundsException.
        if (i < items.size())
            return (MenuItem)items.get(i);
        return null;
    }

    @Override
    public Menu getMenu() {
        return this;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // Without a title view the title reads as an empty string rather than null.
        if (titleView != null)
            return titleView.getText();
        return "";
    }

    @Override
    public boolean hasVisibleItems() {
        // An item counts as visible unless its hidden bit is set, so newly added items are
        // visible.
        for (int k = 0; k < items.size(); k++) {
            if (items.get(k) == null)
                continue;
            if (((ActionMenuItem)items.get(k)).isVisible())
                return true;
        }
        return false;
    }

    @Override
    public void invalidate() {
        // Without a callback nothing is prepared and the views are not rebuilt.
        if (callback != null) {
            callback.onPrepareActionMode(this, this);
            rebuildMenu();
        }
    }

    @Override
    public boolean isShortcutKey(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The close button ends the mode; any other view is treated as a menu item and looked up
        // by its id.
        if (view != null && view.getId() == R.id.actionModeClose) {
            finish();
            return;
        }
        if (callback != null && view != null) {
            MenuItem item = findItem(view.getId());
            if (item != null)
                callback.onActionItemClicked(this, item);
        }
    }

    @Override
    public boolean performIdentifierAction(int i, int i1) {
        return false;
    }

    @Override
    public boolean performShortcut(int i, KeyEvent keyEvent, int i1) {
        return false;
    }

    @Override
    public void removeGroup(int i) {

    }

    @Override
    public void removeItem(int i) {
        // The argument is an item id. The first item with that id is removed, and an unknown id
        // is ignored.
        MenuItem item = findItem(i);
        if (item != null)
            items.remove(item);
    }

    @Override
    public void setCustomView(View view) {

    }

    @Override
    public void setGroupCheckable(int i, boolean b, boolean b1) {

    }

    @Override
    public void setGroupEnabled(int i, boolean b) {

    }

    @Override
    public void setGroupVisible(int i, boolean b) {

    }

    @Override
    public void setQwertyMode(boolean b) {

    }

    @Override
    public void setSubtitle(int i) {

    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (titleView != null)
            titleView.setText(charSequence);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem add(int i) {
        return add(context.getString(i));
    }

    @Override
    public SubMenu addSubMenu(int i, int i1, int i2, int i3) {
        return null;
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {

    }

    @Override
    public MenuItem add(int i, int i1, int i2, CharSequence charSequence) {
        // Arguments are group, id, order and title; the new item starts enabled and visible, and
        // the element just appended is returned.
        items.add(new ActionMenuItem(context, i, i1, i2, charSequence));
        return (MenuItem)items.lastElement();
    }

    @Override
    public SubMenu addSubMenu(int i, int i1, int i2, CharSequence charSequence) {
        return null;
    }

    /**
     * Resolves the resource and goes through setTitle(CharSequence), so nothing happens without a
     * title view.
     */
    @Override
    public void setTitle(int i) {
        Resources res = context.getResources();
        if (res != null)
            setTitle(res.getString(i));
    }

    @Override
    public SubMenu addSubMenu(CharSequence charSequence) {
        return null;
    }

    @Override
    public MenuItem add(int i, int i1, int i2, int i3) {
        // Resolves the title resource through the context, then adds as usual.
        return add(i, i1, i2, context.getString(i3));
    }

    /**
     * Minimal MenuItem holding id, group, order, title, icon and a flags word that starts at 8
     * (enabled, visible, unchecked, not checkable). Setters for unsupported features return null
     * instead of the item, so a call chain must not continue after one of them.
     */
    private static class ActionMenuItem implements MenuItem {

        private final int itemId;
        private final int groupId;
        private final int order;
        // bit 1: checkable, bit 2: checked, bit 4: hidden, bit 8: enabled
        private int flags = 8;
        private CharSequence title;
        private Context context;
        private Drawable icon;

        public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
            this.context = context;
            this.itemId = itemId;
            this.groupId = groupId;
            this.order = order;
            this.title = title;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean expandActionView() {
            return false;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public int getGroupId() {
            return groupId;
        }

        @Override
        public Drawable getIcon() {
            return icon;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public int getItemId() {
            return itemId;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public int getOrder() {
            return order;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return null;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public boolean isCheckable() {
            return (flags & 1) != 0;
        }

        @Override
        public boolean isChecked() {
            return (flags & 2) != 0;
        }

        @Override
        public boolean isEnabled() {
            return (flags & 8) != 0;
        }

        @Override
        public boolean isVisible() {
            return (flags & 4) == 0;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return null;
        }

        @Override
        public MenuItem setActionView(int i) {
            return null;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char c) {
            return null;
        }

        @Override
        public MenuItem setCheckable(boolean b) {
            // Clears the bit, then ORs it back when requested. Example: flags 8 with
            // setCheckable(true) becomes 9, and setChecked(true) then makes it 11.
            flags = flags & ~1 | (b ? 1 : 0);
            return this;
        }

        @Override
        public MenuItem setChecked(boolean b) {
            flags = flags & ~2 | (b ? 2 : 0);
            return this;
        }

        @Override
        public MenuItem setEnabled(boolean b) {
            flags = flags & ~8 | (b ? 8 : 0);
            return this;
        }

        @Override
        public MenuItem setIcon(Drawable drawable) {
            icon = drawable;
            return this;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return null;
        }

        @Override
        public MenuItem setNumericShortcut(char c) {
            return null;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
            return null;
        }

        @Override
        public MenuItem setShortcut(char c, char c1) {
            return null;
        }

        @Override
        public void setShowAsAction(int i) {

        }

        @Override
        public MenuItem setShowAsActionFlags(int i) {
            return null;
        }

        @Override
        public MenuItem setTitle(CharSequence charSequence) {
            title = charSequence;
            return this;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence charSequence) {
            return null;
        }

        @Override
        public MenuItem setVisible(boolean b) {
            // Visibility is stored inverted, so hiding sets bit 4. Example: flags 8 with
            // setVisible(false) becomes 12, and isVisible then returns false.
            flags = flags & ~4 | (b ? 0 : 4);
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            return null;
        }

        @Override
        public MenuItem setIcon(int i) {
            // Without a context the icon stays unchanged; otherwise the drawable is loaded through
            // Resources.getDrawable and stored.
            if (context == null)
                return this;
            return setIcon(context.getResources().getDrawable(i));
        }

        @Override
        public MenuItem setTitle(int i) {
            // A null context leaves the title unchanged; otherwise the string resource is resolved
            // and set.
            if (context == null)
                return this;
            return setTitle(context.getString(i));
        }
    }
}
