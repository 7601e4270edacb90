package net.syronix.mql5channels.ui.activities;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import net.syronix.mql5channels.R;
import net.syronix.mql5channels.ui.blocks.SideNavigationMenu;

import unnamed.AccountDeletePresenter;
import unnamed.AuthSession;
import unnamed.AuthState;
import unnamed.AppConfig;
import unnamed.ChatUserFragment;
import unnamed.DeviceConfig;
import unnamed.InsetsPadding;
import unnamed.NavHostHelper;
import unnamed.NightModeResolver;
import unnamed.ViewUtils;

public final class MainActivity extends Hilt_MainActivity {

    private final String navControllerStateKey = "key_nav_controller_state";
    private final String rightNavControllerStateKey = "key_nav_right_controller_state";

    private final String sideMenuSelectedItemKey = "key_nav_side_menu_selected_item";
    private SideNavigationMenu sideNavigationMenu;

    private AppBarLayout appBarLayout;
    private AppBarLayout rightAppBarLayout;

    private Toolbar toolbar;

    private Toolbar rightToolbar;
    private BottomNavigationView bottomNavigation;

    private final Lazy viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(AccountDeletePresenter.class),
            new Function0<ViewModelStore>() {
                @Override
                public ViewModelStore invoke() {
                    return getViewModelStore();
                }
            },
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    return getDefaultViewModelProviderFactory();
                }
            },
            new Function0<CreationExtras>() {
                @Override
                public CreationExtras invoke() {
                    return getDefaultViewModelCreationExtras();
                }
            }
    );

    private final int layoutResId = DeviceConfig.INSTANCE.isWideLayout() ? R.layout.activity_main_width : R.layout.activity_main;

    private Handler handler;

    private boolean exitPending;
    private final int exitDelayMillis = 2000;

    private SplashScreen sessionHolder;
    /** Set when onCreate brought back a back stack; the first auth state then keeps it. */
    private boolean navRestored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sessionHolder = SplashScreen.installSplashScreen(this);
        if (sessionHolder != null) {
            NavHostHelper helper = NavHostHelper.INSTANCE;
            helper.addEnabledRule(sessionHolder);
        }
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        applyNightMode();
        configureSystemBars();
        bindViews();
        setupNavigation();
        applyWindowInsets();
        setupDestinationListener();
        registerBackCallback();
        observeViewModel();

        // Скрываем левую панель, пока чат не активен
        if (DeviceConfig.INSTANCE.isWideLayout()) {
            AccountDeletePresenter mainViewModel = getMainViewModel();
            if (!mainViewModel.isChatActive()) {
                setLeftSideVisible(false);
            }
        }

        // восстанавливаем состояние навигации после пересоздания активити
        navRestored = restoreNavState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NavHostHelper helper = NavHostHelper.INSTANCE;
        NavController left = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);
        outState.putBundle(navControllerStateKey, left != null ? left.saveState() : null);
        NavController right = helper.getNavHostFromActivity(this, R.id.content_right);
        outState.putBundle(rightNavControllerStateKey, right != null ? right.saveState() : null);
        SideNavigationMenu sideMenu = sideNavigationMenu;
        if (sideMenu != null) {
            outState.putInt(sideMenuSelectedItemKey, sideMenu.getSelectedItem());
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Bundle args = new Bundle();
            args.putString("MESSAGES_FILTER", intent.getStringExtra(SearchManager.QUERY));
            NavHostHelper.findNavHostDefault(NavHostHelper.INSTANCE, this, 0, 1, null).navigate(R.id.nav_chat_search, args);
            return;
        }
        this.getOpenNotification().handleIntent(this, intent);
    }

    private boolean restoreNavState(Bundle savedInstanceState) {
        boolean isRestored = false;

        if (savedInstanceState != null && savedInstanceState.containsKey(navControllerStateKey)) {
            isRestored = true;

            NavHostHelper helper = NavHostHelper.INSTANCE;
            NavController left = NavHostHelper.findNavHostDefault(helper, MainActivity.this, 0, 1, null);
            if (left != null) {
                left.restoreState(savedInstanceState.getBundle(navControllerStateKey));
            }

            NavController right = helper.getNavHostFromActivity(MainActivity.this, R.id.content_right);
            if (right != null) {
                right.restoreState(savedInstanceState.getBundle(rightNavControllerStateKey));
            }
        }

        SideNavigationMenu sideMenu = sideNavigationMenu;

        if (sideMenu != null) {
            Integer index = null;
            if (savedInstanceState != null) {
                index = Integer.valueOf(savedInstanceState.getInt(sideMenuSelectedItemKey));
            }
            sideMenu.setSelected(index);
        }
        return isRestored;
    }

    private void applyNightMode() {
        // тему ночного режима в зависимости от выбора пользователя
        AppConfig config = AppConfig.INSTANCE;
        AppCompatDelegate.setDefaultNightMode(
                NightModeResolver.INSTANCE.resolve(config.getNightMode(), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        );
    }

    private void setupNavigation() {
        if (DeviceConfig.INSTANCE.isWideLayout()) {
            setupSideMenu();
        } else {
            setupBottomNavigation();
        }
    }

    private void configureSystemBars() {
        // цвет иконок status bar и navigation bar в зависимости от темы

        Window window = getWindow();
        View view = window.getDecorView();
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(window, view);

        insetsController.setAppearanceLightStatusBars(true);

        // определяем, включена ли светлая тема
        boolean isDayMode = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;

        // тёмные иконки навигационной панели при светлой теме
        insetsController.setAppearanceLightNavigationBars(isDayMode);
    }

    private void bindViews() {
        View appBarView = findViewById(R.id.appbar);
        appBarLayout = (AppBarLayout) appBarView;

        View rightAppBar = findViewById(R.id.appbar_right);
        rightAppBarLayout = (AppBarLayout) rightAppBar;

        View toolbarView = findViewById(R.id.toolbar);
        toolbar = (Toolbar) toolbarView;

        Toolbar toolbarRight = (Toolbar) findViewById(R.id.toolbar_right);
        rightToolbar = toolbarRight;

        setSupportActionBar(toolbar);

        // для широкой разметки устанавливаем правый тулбар
        if (DeviceConfig.INSTANCE.isWideLayout()) {
            if (toolbarRight != null) {
                setSupportActionBar(rightToolbar);
            }
        }
    }

    private void applyWindowInsets() {
        View rootView = findViewById(R.id.activity_root);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        InsetsPadding padding = new InsetsPadding(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars());

        // устанавливаем обработчик insets для root view
        ViewUtils.applyPadding(rootView, padding);
        ViewUtils.applyMargin(rootView, padding);

    }

    private void registerBackCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DeviceConfig device = DeviceConfig.INSTANCE;

                NavHostHelper helper = NavHostHelper.INSTANCE;
                if (device.isWideLayout()) {

                    // находим второй NavHost (правый)
                    NavController rightNavController = helper.getNavHostFromActivity(MainActivity.this, R.id.content_right);

                    if (rightNavController != null) {
                        NavDestination rightDestination = rightNavController.getCurrentDestination();

                        if (rightDestination != null) {

                            int destinationId = rightDestination.getId();

                            if (R.id.nav_login != destinationId) {

                                // сворачиваем приложение только при повторном нажатии "назад"
                                MainActivity.triggerExitPress(MainActivity.this);
                                return;

                            } else {

                                NavController rightNavController2 = helper.getNavHostFromActivity(MainActivity.this, R.id.content_right);

                                if (rightNavController2 != null) {
                                    rightNavController2.navigateUp();
                                }
                            }
                        }
                    }
                }
                else {
                    NavController CURRENT_NAV = NavHostHelper.findNavHostDefault(helper, MainActivity.this, 0, 1, null);
                    if (CURRENT_NAV != null) {
                        NavDestination destination = CURRENT_NAV.getCurrentDestination();
                        if (destination != null) {

                            AppConfig config = AppConfig.INSTANCE;

                            if (config.getBottomNavDestinations().getIds().contains(destination.getId())
                                    || destination.getId() == R.id.nav_onboarding) {
                                MainActivity.triggerExitPress(MainActivity.this);
                                return;
                            }

                            NavController currentNavController = NavHostHelper.findNavHostDefault(helper, MainActivity.this, 0, 1, null);
                            if (currentNavController != null) {
                                currentNavController.navigateUp();
                            }
                        }


                    }
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public static final void triggerExitPress(MainActivity activity) {
        activity.handleBackPress();
    }

    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.repeat_to_exit, Toast.LENGTH_SHORT).show();
            postDelayedTask(() -> resetExitPending(this), exitDelayMillis);
            return;
        }

        moveTaskToBack(true);
    }

    private static void resetExitPending(MainActivity activity) {
        activity.exitPending = false;
    }

    private void setupDestinationListener() {
        NavHostHelper helper = NavHostHelper.INSTANCE;
        NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);

        if (navHostFragment != null) {
            navHostFragment.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
                    // настраиваем видимость элементов навигации в зависимости от назначения
                    // для каждого назначения свои параметры отображения toolbar и нижней навигации

                    AppConfig config = AppConfig.INSTANCE;

                    boolean isMainDestination = config.getBottomNavDestinations().getIds().contains(destination.getId());
                    boolean hideAppBar = config.getAppBarHiddenDestinations().getIds().contains(destination.getId());
                    boolean noLift = config.getNoLiftDestinations().getIds().contains(destination.getId());

                    if (bottomNavigation != null) {
                        bottomNavigation.setVisibility(isMainDestination ? View.VISIBLE : View.GONE);
                    }

                    appBarLayout.setLiftOnScroll(!noLift);

                    int visibility = hideAppBar ? View.INVISIBLE : View.VISIBLE;
                    appBarLayout.setVisibility(visibility);
                    if (rightAppBarLayout != null) {
                        rightAppBarLayout.setVisibility(visibility);
                    }
                }
            });
        }
    }

    private void setupBottomNavigation() {
        View v = findViewById(R.id.bottom_navigation);
        BottomNavigationView bottomNavigation = (BottomNavigationView) v;
        this.bottomNavigation = bottomNavigation;

        if (bottomNavigation != null) {
            bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    NavigationBarView navView = MainActivity.this.bottomNavigation;
                    boolean selectedItem = navView != null && item.getItemId() == navView.getSelectedItemId();

                    if (!selectedItem) {
                        // переходим на соответствующее назначение при выборе элемента
                        MainActivity.this.navigateToTab(item.getItemId());
                    }

                    boolean selectNav = !selectedItem;
                    return selectNav;
                }
            });
        }
    }

    private void setupSideMenu() {
        View v = findViewById(R.id.side_navigation_menu);
        SideNavigationMenu sideNavigationMenu = (SideNavigationMenu) v;

        this.sideNavigationMenu = sideNavigationMenu;

        if (sideNavigationMenu != null) {
            sideNavigationMenu.setListener(selectedItem -> {
                int selectedItemId = (Integer) selectedItem;

                if (selectedItemId == R.id.avatar) {
                    // открываем меню профиля
                    MainActivity.this.showCommunityMenu();
                } else {
                    // переходим на соответствующее назначение при выборе элемента
                    MainActivity.this.navigateToTab(selectedItemId);
                }

                return Unit.INSTANCE;
            });
        }
    }

    private void navigateToTab(int id) {
        switch (id) {
            case R.id.channels: {
                String url = AppConfig.INSTANCE.getChannelsUrl();
                NavDeepLinkRequest req = NavDeepLinkRequest.Builder.fromUri(Uri.parse(url)).build();
                NavHostHelper helper = NavHostHelper.INSTANCE;
                NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);
                if (navHostFragment != null) {
                    navHostFragment.navigate(req);
                }

                return;
            }
            case R.id.settings: {
                NavHostHelper helper = NavHostHelper.INSTANCE;
                NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);
                if (navHostFragment != null) {
                    navHostFragment.navigate(R.id.nav_settings);
                }

                return;
            }
            case R.id.groups: {
                String url = AppConfig.INSTANCE.getGroupsUrl();
                NavDeepLinkRequest req = NavDeepLinkRequest.Builder.fromUri(Uri.parse(url)).build();
                NavHostHelper helper = NavHostHelper.INSTANCE;
                NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);
                if (navHostFragment != null) {
                    navHostFragment.navigate(req);
                }

                return;
            }
            case R.id.dialogs: {
                String url = AppConfig.INSTANCE.getDialogsUrl();
                NavDeepLinkRequest req = NavDeepLinkRequest.Builder.fromUri(Uri.parse(url)).build();
                NavHostHelper helper = NavHostHelper.INSTANCE;
                NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);

                if (navHostFragment != null) {
                    navHostFragment.navigate(req);
                }

                return;
            }
            default:

                return;
        }
    }

    private AccountDeletePresenter getMainViewModel() {
        return (AccountDeletePresenter) viewModel.getValue();
    }

    private final void observeViewModel() {
        AccountDeletePresenter mainViewModel = getMainViewModel();
        Lifecycle lifecycle = this.getLifecycle();
        lifecycle.addObserver(mainViewModel);

        mainViewModel.getEffects().observe(this,
                effect -> dispatchViewState(this, (AccountDeletePresenter.Companion.DeleteEffect) effect));
        // состояние авторизации
        mainViewModel.getState().observe(this, state -> dispatchAuthState(this, (AuthState) state));
    }

    private static void dispatchViewState(MainActivity activity, AccountDeletePresenter.Companion.DeleteEffect viewState) {
        AccountDeletePresenter.Companion.DeleteEffect effect = viewState;

        if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.Refresh) {
            activity.refreshAvatar();
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.SideMenuSelectTab) {
            activity.selectSideMenuItem(((AccountDeletePresenter.Companion.DeleteEffect.SideMenuSelectTab) effect).getSideMenuItem());
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.Dismiss) {
            activity.showOnboardingRight();
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.AccountDeleteFailed) {
            activity.showAccountDeleteError();
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.UnreadChannels) {
            activity.updateNavBadge(R.id.channels, ((AccountDeletePresenter.Companion.DeleteEffect.UnreadChannels) effect).getCount());
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.UnreadDialogs) {
            activity.updateNavBadge(R.id.groups, ((AccountDeletePresenter.Companion.DeleteEffect.UnreadDialogs) effect).getCount());
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.UnreadMessages) {
            activity.updateNavBadge(R.id.dialogs, ((AccountDeletePresenter.Companion.DeleteEffect.UnreadMessages) effect).getCount());
        } else if (effect instanceof AccountDeletePresenter.Companion.DeleteEffect.OpenUrl) {
            activity.openLink(((AccountDeletePresenter.Companion.DeleteEffect.OpenUrl) effect).getUrl());
        } else if (Intrinsics.areEqual(effect, AccountDeletePresenter.Companion.DeleteEffect.Reauthorize.INSTANCE)) {
            activity.showCreateTicketDialog();
        }

    }

    private static void dispatchAuthState(MainActivity activity, AuthState state) {
        if (AuthSession.INSTANCE.isPending()) {
            SplashScreen holder = activity.sessionHolder;
            if (holder != null) {
                NavHostHelper.INSTANCE.removeEnabledRule(holder);
            }
            return;
        }
        // A recreated window keeps the screens that restoreNavState brought back.
        boolean restored = activity.navRestored;
        activity.navRestored = false;

        if (state == AuthState.LOGGED_IN) {
            SplashScreen holder = activity.sessionHolder;
            if (holder != null) {
                NavHostHelper.INSTANCE.removeEnabledRule(holder);
            }
            if (!restored) {
                activity.navigateToStartDestinations();
                activity.handleIntent(activity.getIntent());
            }
        } else if (state == AuthState.LOGGED_OUT) {
            SplashScreen holder = activity.sessionHolder;
            if (holder != null) {
                NavHostHelper.INSTANCE.removeEnabledRule(holder);
            }
            if (!restored) {
                activity.navigateToOnboarding();
            }
        }
    }

    private void refreshAvatar() {
        SideNavigationMenu sideNavigationMenu = this.sideNavigationMenu;
        if (sideNavigationMenu != null) {
            sideNavigationMenu.setAvatar(getMainViewModel().getAvatar(this));
        }
    }

    private void selectSideMenuItem(int itemId) {
        SideNavigationMenu sideNavigationMenu = this.sideNavigationMenu;
        if (sideNavigationMenu != null) {
            if (sideNavigationMenu.getSelectedItem() != itemId) {
                Integer id = itemId;
                sideNavigationMenu.setSelected(id);
            }
        }
    }

    private void updateNavBadge(int itemId, long unreadCount) {
        NavigationBarView nv = bottomNavigation;
        if (nv != null) {
            BadgeDrawable badge = nv.getOrCreateBadge(itemId);

            if (badge != null) {
                badge.setNumber((int) unreadCount);
                badge.setVisible(unreadCount > 0);
            }
        }

        SideNavigationMenu sideNavigationMenu = this.sideNavigationMenu;

        if (sideNavigationMenu != null) {
            sideNavigationMenu.setBadgeCount(itemId, unreadCount);
        }
    }

    private void showCreateTicketDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.mql_acc_remove_ticket_desc));

        builder.setPositiveButton(R.string.mql_acc_remove_create_ticket, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                AccountDeletePresenter mainViewModel = getMainViewModel();
                mainViewModel.startAccountDelete();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showAccountDeleteError() {
        getAnalytics().onTextReceived("Account Delete Failed");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.chat_login_unknmown_error));
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showOnboardingRight() {
        if (DeviceConfig.INSTANCE.isWideLayout()) {
            this.setLeftSideVisible(false);

            NavHostHelper helper = NavHostHelper.INSTANCE;
            NavController rightNavController = helper.getNavHostFromActivity(this, R.id.content_right);

            if (rightNavController != null) {
                rightNavController.navigate(R.id.nav_onboarding);
            }
        }
    }

    private void setLeftSideVisible(boolean visible) {
        View leftSide = findViewById(R.id.left_side);

        if (leftSide != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            leftSide.setVisibility(visibility);
        }
    }

    private void openLink(String url) {
        this.getWebBrowser().openUrl(this, url);
    }

    private void navigateToOnboarding() {
        Navigation.findNavController(this, R.id.content).navigate(R.id.nav_onboarding, null,
                new NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build());

        if (DeviceConfig.INSTANCE.isWideLayout()) {
            Navigation.findNavController(this, R.id.content_right).navigate(R.id.nav_onboarding);
        }
    }

    private void postDelayedTask(Runnable r, int delayMillis) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        Handler delayHandler = handler;
        if (delayHandler != null) {
            delayHandler.postDelayed(r, delayMillis);
        }
    }

    private void navigateToStartDestinations() {
        getAnalytics().onTextReceived("Run Start");

        AccountDeletePresenter mainViewModel = getMainViewModel();
        if (mainViewModel.isChatActive()) {

            AppConfig config = AppConfig.INSTANCE;

            NavDeepLinkRequest navRequest = NavDeepLinkRequest.Builder.fromUri(Uri.parse(config.getChannelsUrl())).build();
            NavOptions navArgs = new NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build();

            NavHostHelper helper = NavHostHelper.INSTANCE;
            NavController navHostFragment = NavHostHelper.findNavHostDefault(helper, this, 0, 1, null);
            if (navHostFragment != null) {
                navHostFragment.navigate(navRequest, navArgs);
            }

            if (DeviceConfig.INSTANCE.isWideLayout()) {
                NavDeepLinkRequest rightRequest = NavDeepLinkRequest.Builder.fromUri(Uri.parse(config.getRightStartUrl())).build();

                NavController rightNavController = helper.getNavHostFromActivity(this, R.id.content_right);
                if (rightNavController != null) {
                    rightNavController.navigate(rightRequest, navArgs);
                }
            }
        }
    }

    private void showProfileDeleteDialog() {
        getAnalytics().onTextReceived( "MQL5 Profile Delete Click" );

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.mql_acc_remove_dialog_desc));

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                AccountDeletePresenter mainViewModel = getMainViewModel();
                mainViewModel.requestDelete();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showCommunityMenu() {
        ChatUserFragment comm = new ChatUserFragment().setChatService(this.getMql5Chat())
                .setOnAddClick(() -> {
                    AccountDeletePresenter mainViewModel = MainActivity.this.getMainViewModel();
                    mainViewModel.openProfile(MainActivity.this);
                })
                .setOnHandleClick(() -> {
                    // открываем профиль в правой панели
                    NavHostHelper helper = NavHostHelper.INSTANCE;
                    AppConfig config = AppConfig.INSTANCE;
                    String uri = config.getProfileUrl();
                    NavDeepLinkRequest req = NavDeepLinkRequest.Builder.fromUri(Uri.parse(uri)).build();
                    NavController rightNavController = helper.getNavHostFromActivity(MainActivity.this, R.id.content_right);
                    if (rightNavController != null) {
                        rightNavController.navigate(req);
                    }
                });
        comm.setOnReportClick(() -> {
            getAnalytics().onTextReceived("Community Logout");
            AccountDeletePresenter mainViewModel = getMainViewModel();
            mainViewModel.onDeleteSuccess();
        });
        comm.setOnBlockClick(() -> {
            MainActivity activity = MainActivity.this;
            activity.showProfileDeleteDialog();
        });
        ChatUserFragment communityMenuDialog = comm;
        communityMenuDialog.show(this.getSupportFragmentManager(), Reflection.getOrCreateKotlinClass(ChatUserFragment.class).getSimpleName());
    }
}
