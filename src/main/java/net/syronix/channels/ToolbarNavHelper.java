/*
 * Connects a Toolbar's navigation button to a NavController. On every destination change it asks
 * NavigationUtils whether navigation is enabled for the root id and destination, then applies the
 * answer to the toolbar and the click listener. A click toggles the drawer when that flag is on
 * and a drawer exists. Otherwise it tries navigateUp and falls back to the OnBackListener when
 * that fails. release must be called when the toolbar goes away so the NavController drops this
 * helper's listener.
 */
package net.syronix.channels;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import unnamed.NavDrawer;
import unnamed.NavigationUtils;

public class ToolbarNavHelper
{
    public interface OnBackListener
    {
        boolean onBackPressed();
    }

    private class NavigationClickListener implements View.OnClickListener
    {
        private final NavController navController;
        private final NavDrawer    drawer;
        boolean backEnabled = false;

        NavigationClickListener(NavController navController, NavDrawer drawer)
        {
            this.navController = navController;
            this.drawer = drawer;
        }

        @Override
        public void onClick(View v)
        {
            // handle Drawer
            if (backEnabled && drawer != null)
            {
                if (drawer.isOpen())
                    drawer.close();
                else
                    drawer.open();
                return;
            }

            // pass the event to the listener
            if (!navController.navigateUp())
                if (getBackListener(ToolbarNavHelper.this) != null)
                    getBackListener(ToolbarNavHelper.this).onBackPressed();
        }
    }

    private final Toolbar             toolbar;
    private final NavigationClickListener backClickListener;
    private final NavController.OnDestinationChangedListener destinationListener;
    private final NavController   navController;
    private       OnBackListener backListener;

    public ToolbarNavHelper(Toolbar toolbar, final int rootId, NavController navController, NavDrawer drawer)
    {
        this.toolbar = toolbar;
        this.navController = navController;
        backClickListener = new ToolbarNavHelper.NavigationClickListener(navController, drawer);
        destinationListener = (controller, destination, arguments) ->
                onDestinationChanged(rootId, controller, destination, arguments);

        if (toolbar != null)
        {
            View v = toolbar.findViewById(R.id.toolbarTitleContainer);
            // The title container, when present, gets wrap-content width and full height.
            if (v != null)
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // NavController calls a newly added listener at once if it already has a current
        // destination, so the initial button state is set here.
        navController.addOnDestinationChangedListener(destinationListener);
    }

    private void onDestinationChanged(int rootId, NavController controller, NavDestination destination, Bundle arguments)
    {
        updateNavigation(rootId, destination.getId());
    }

    public void setNavigationEnabled(boolean enabled)
    {
        if (toolbar != null)
        {
            toolbar.updateNavigation(enabled);

            backClickListener.backEnabled = enabled;

            // Installs the click listener only when the toolbar has none, so a listener set
            // elsewhere is kept.
            if (toolbar.getOnBackListener() == null)
                toolbar.setOnBackListener(backClickListener);
        }
    }

    public void release()
    {
        // Clears the back listener so a late click cannot reach the fragment, and unregisters from
        // the NavController.
        backListener = null;
        if (navController != null)
            navController.removeOnDestinationChangedListener(destinationListener);
    }

    public void updateNavigation(int rootId, int destination)
    {
        if (toolbar != null)
            setNavigationEnabled(NavigationUtils.isNavigationEnabled(rootId, destination));
    }

    public void setBackListener(OnBackListener listener)
    {
        backListener = listener;
    }

    static OnBackListener getBackListener(ToolbarNavHelper helper)
    {
        return helper.backListener;
    }
}
