/*
 * Wraps a Toolbar so a screen can set its title, navigation icon and navigation click through
 * chained calls, each returning this.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

/**
 * A screen's hold on the window's toolbar: title and navigation button.
 */
public final class ScreenToolBar {
    private final Toolbar toolbar;

    public ScreenToolBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public ScreenToolBar setTitle(int titleRes) {
        toolbar.setTitle(titleRes);
        return this;
    }

    public ScreenToolBar setTitle(CharSequence title) {
        toolbar.setTitle(title);
        return this;
    }

    public ScreenToolBar setNavigationIcon(int iconRes) {
        toolbar.setNavigationIcon(iconRes);
        return this;
    }

    public ScreenToolBar setNavigationListener(Runnable listener) {
        // The Runnable is wrapped in a click listener that ignores the clicked view.
        toolbar.setNavigationOnClickListener(v -> listener.run());
        return this;
    }

    /** Clears the title and the navigation button. */
    public ScreenToolBar reset() {
        // Nulls clear all three, so the next screen starts with no title, icon or click handler.
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
        return this;
    }
}
