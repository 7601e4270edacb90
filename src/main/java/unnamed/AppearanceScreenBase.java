/*
 * Hilt base of AppearanceScreen: the first injectIfNeeded call injects the screen's fields through
 * the generated component. It also gives subclasses helpers that reach the hosting activity's
 * toolbar, the content view and theme colours.
 */
package unnamed;

import dagger.hilt.internal.UnsafeCasts;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import net.syronix.mql5channels.R;
import net.syronix.mql5channels.ui.screens.AppearanceScreen;

/**
 * Hilt base of AppearanceScreen, with the helpers of a screen that shows the window's toolbar.
 */
public abstract class AppearanceScreenBase extends LoadingScreenBase {
    private boolean injected = false;
    private ScreenToolBar toolbar;

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so any later call injects no second time.
            injected = true;
            ((AppearanceScreen_GeneratedInjector) generatedComponent()).injectAppearanceScreen((AppearanceScreen) UnsafeCasts.unsafeCast(this));
        }
    }

    /** Shows the title in the window's toolbar. */
    protected ScreenToolBar showToolbar(int titleRes) {
        // Wraps the toolbar found in the hosting activity, not in this screen's view; getToolbar
        // returns null until this has run.
        toolbar = new ScreenToolBar((Toolbar) requireActivity().findViewById(R.id.toolbar));
        return toolbar.setTitle(titleRes);
    }

    protected ScreenToolBar getToolbar() {
        return toolbar;
    }

    protected View findView(int id) {
        return getContentView().findViewById(id);
    }

    /** Gives a text the current theme's primary text colour. */
    protected void applyTheme(View view) {
        if (view instanceof TextView) {
            TypedValue value = new TypedValue();
            // Resolving with references followed leaves value.resourceId naming the colour state
            // list the theme points to, which ContextCompat then loads.
            requireContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(requireContext(), value.resourceId));
        }
    }

    protected int getThemeColor(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }
}
