/*
 * Base fragment that finds a toolbar in its view and connects it to menus, popups and navigation.
 * Menu items come from addMenuItems, reached both by the fragment's options-menu callback and by
 * the toolbar's MenuProvider. When the parent is a NavHostFragment, a ToolbarNavHelper joins the
 * toolbar to the NavController and the drawer, and back presses go to navigationHelper.
 * popupManager, dialogsFragment and navigationHelper must be injected before onViewCreated and
 * back handling use them.
 */
package net.syronix.channels;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import unnamed.ChatNotifier;
import unnamed.NavDrawer;
import unnamed.NetworkState2;
import unnamed.ChatDialogOpener;
import unnamed.DialogHost;

/**
 * Baseline fragment class with toolbar configuration and navigation
 */
public abstract class ToolbarBaseFragment extends HiltFragmentBase {
  /**
   * Set in onViewCreated and cleared in onDestroyView, so it is null outside the view's lifetime.
   */
  private Toolbar toolbar;
  /**
   * Present only when the parent is a NavHostFragment; released in onDestroyView.
   */
  private ToolbarNavHelper navController;
  DialogHost popupManager;
  NetworkState2 dialogsFragment;
  ChatNotifier navigationHelper;

  /**
   * Forwards toolbar menu callbacks to the fragment
   */
  private final MenuProvider menuProvider = new MenuProvider() {
    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
      // The toolbar's menu callbacks reach the same addMenuItems hook as the fragment menu.
      addMenuItems(menu, menuInflater);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
      // Selections are routed to the fragment's normal onOptionsItemSelected handling.
      return onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
      MenuProvider.super.onPrepareMenu(menu);
    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {
      MenuProvider.super.onMenuClosed(menu);
    }
  };

  /**
   * Empty by default; subclasses override it to contribute toolbar items.
   */
  public void addMenuItems(final Menu menu, final MenuInflater inflater) {
  }

  private NavDrawer findNavigationView(final int navigationContainer) {
    // The drawer is looked up in the activity's layout, not in this fragment's view.
    View navigationView = requireActivity().findViewById(R.id.drawerLayout);
    if (navigationView instanceof NavDrawer) {
      // A drawer is returned only for a fragment hosted in the R.id.content container; every other
      // case returns null.
      if (navigationContainer == R.id.content) {
        return ((NavDrawer) navigationView);
      }
    }
    return null;
  }

  /**
   * Final, so subclasses customise menus only through addMenuItems.
   */
  @Override
  public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    // Menu items are handed to the toolbar; the fragment menu itself stays empty
    menu.clear();
    addMenuItems(menu, inflater);
    if (toolbar != null) {
      toolbar.updateMenu(menu, inflater);
    }
    // Runs even when no toolbar exists, so items from addMenuItems never stay in the host menu.
    menu.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (navController != null) {
      // Releases the helper before both references are dropped, so none outlives the destroyed
      // view.
      navController.release();
    }
    navController = null;
    toolbar = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on each start, not only on the first one.
    new ChatDialogOpener().open(getActivity(), this);
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.toolbar = view.findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setPopupManager(popupManager);
      toolbar.setMenuProvider(menuProvider);

      androidx.fragment.app.Fragment parent = getParentFragment();
      // Only a NavHostFragment parent gets navigation wiring; the toolbar still gets its popup
      // manager and menu provider either way.
      if (parent instanceof NavHostFragment) {
        NavController host = NavHostFragment.findNavController(this);
        NavDrawer view1 = findNavigationView(parent.getId());
        navController = new ToolbarNavHelper(toolbar, parent.getId(), host, view1);
        // Back presses from the toolbar call handleBack.
        navController.setBackListener(this::handleBack);
      }
    }
  }

  private boolean handleBack() {
    // Delegates to the injected navigationHelper and reports the press as handled.
    navigationHelper.navigateUp(this);
    return true;
  }

  protected final void setToolbarTitleRes(@StringRes int resId) {
    String title = getString(resId);
    // With no toolbar, applyToolbarTitle ignores the title.
    applyToolbarTitle(toolbar, title);
  }

  protected final void setToolbarTitle(final String title) {
    applyToolbarTitle(toolbar, title);
  }

  protected void showToastRes(@StringRes int resId) {
    showToast(getString(resId));
  }

  protected void showToast(final String message) {
    // Any exception raised while building or showing the toast is printed and swallowed, so
    // callers never fail because of it.
    try {
      Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void applyToolbarTitle(final Toolbar toolbar, final String title) {
    // The title is shown centered.
    if (toolbar != null)
      toolbar.setTitle(title, Gravity.CENTER);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Required so that onCreateOptionsMenu is called and the toolbar receives its items.
    setHasOptionsMenu(true);
  }
}
