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
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import unnamed.ChatNotifier;
import unnamed.NavController;
import unnamed.NavigationBarHost;
import unnamed.NetworkState2;
import unnamed.ChatDialogOpener;
import unnamed.DialogHost;
import unnamed.ChatResIds;
import unnamed.MenuProvider;
import unnamed.MenuProviderDefaults;

/**
 * Baseline fragment class with toolbar configuration and navigation
 */
public abstract class ToolbarBaseFragment extends HiltFragmentBase {
  private Toolbar toolbar;
  private ToolbarNavHelper navController;
  DialogHost popupManager;
  NetworkState2 dialogsFragment;
  ChatNotifier navigationHelper;

  /**
   * Forwards toolbar menu callbacks to the fragment
   */
  private final MenuProvider menuProvider = new MenuProvider() {
    @Override
    public void c(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
      addMenuItems(menu, menuInflater);
    }

    @Override
    public boolean a(@NonNull MenuItem menuItem) {
      return N0(menuItem);
    }

    @Override
    public void b(@NonNull Menu menu) {
      MenuProviderDefaults.a(this, menu);
    }

    @Override
    public void d(@NonNull Menu menu) {
      MenuProviderDefaults.b(this, menu);
    }
  };

  public void addMenuItems(final Menu menu, final MenuInflater inflater) {
  }

  private NavigationBarHost findNavigationView(final int navigationContainer) {
    View navigationView = A1().findViewById(ChatResIds.NAV_HOST_CONTAINER);
    if (navigationView instanceof NavigationBarHost) {
      if (navigationContainer == ChatResIds.NAV_VIEW_ID) {
        return ((NavigationBarHost) navigationView);
      }
    }
    return null;
  }

  @Override
  public final void C0(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    // Menu items are handed to the toolbar; the fragment menu itself stays empty
    menu.clear();
    addMenuItems(menu, inflater);
    if (toolbar != null) {
      toolbar.buildMenu(menu, inflater);
    }
    menu.clear();
  }

  @Override
  public void G0() {
    super.G0();
    if (navController != null) {
      navController.release();
    }
    navController = null;
    toolbar = null;
  }

  @Override
  public void W0() {
    super.W0();
    new ChatDialogOpener().open(s(), this);
  }

  @Override
  public void Y0(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.Y0(view, savedInstanceState);

    this.toolbar = view.findViewById(ChatResIds.TOOLBAR_ID);
    if (toolbar != null) {
      toolbar.setPopupManager(popupManager);
      toolbar.setMenuProvider(menuProvider);

      androidx.fragment.app.Fragment parent = N();
      if (parent instanceof NavHostFragment) {
        NavController host = NavHostFragment.W1(this);
        NavigationBarHost view1 = findNavigationView(parent.J());
        navController = new ToolbarNavHelper(toolbar, parent.J(), host, view1);
        navController.setBackListener(this::handleBack);
      }
    }
  }

  private boolean handleBack() {
    navigationHelper.handleNavigation(this);
    return true;
  }

  protected final void setToolbarTitleRes(@StringRes int resId) {
    String title = a0(resId);
    applyToolbarTitle(toolbar, title);
  }

  protected final void setToolbarTitle(final String title) {
    applyToolbarTitle(toolbar, title);
  }

  protected void showToastRes(@StringRes int resId) {
    showToast(a0(resId));
  }

  protected void showToast(final String message) {
    try {
      Toast.makeText(s(), message, Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void applyToolbarTitle(final Toolbar toolbar, final String title) {
    if (toolbar != null)
      toolbar.setTitle(title, Gravity.CENTER);
  }

  @Override
  public void z0(@Nullable final Bundle savedInstanceState) {
    super.z0(savedInstanceState);
    K1(true);
  }
}
