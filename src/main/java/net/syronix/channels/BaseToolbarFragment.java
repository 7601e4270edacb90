/*
 * Base fragment that draws its menu, title and navigation on a Toolbar found in its own view
 * rather than on the activity's action bar. BaseToolbarFragmentInjector sets five collaborators
 * through package-private fields, and they must be present before onViewCreated and onResume read
 * them. onViewCreated binds the toolbar. When the parent is a NavHostFragment it also binds a
 * ToolbarNavHelper that drives the navigation button, and onDestroyView releases both. Menu items
 * come from the addMenuItems hook, reached through the toolbar's MenuProvider and through
 * onCreateOptionsMenu, which refreshMenu runs on each resume. Title and subtitle are cached so
 * that one can be re-applied when the other changes.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import unnamed.AccountInfo;
import unnamed.AvatarDrawable;
import unnamed.AvatarFactory;
import unnamed.ChatArguments;
import unnamed.ChatNotifier;
import unnamed.ContextMenuWrapper;
import unnamed.DialogHost;
import unnamed.NavArguments;
import unnamed.NavDrawer;
import unnamed.NetworkState2;

public abstract class BaseToolbarFragment extends HiltSupportFragment
{
    /**
     * Collaborators assigned by BaseToolbarFragmentInjector; they are package-private so that
     * injector can write them directly.
     */
    DialogHost              popupManager;
    NetworkState2             screenManager;
    ChatNotifier                navigator;
    AccountInfo                   sessionState;
    ChatManager dataStore;
    /**
     * Exists only between onViewCreated and onDestroyView, and only under a NavHostFragment; while
     * null, setBackEnabled does nothing.
     */
    private ToolbarNavHelper navHostBinder;
    /**
     * Null before onViewCreated, after onDestroyView, or when the layout has no R.id.toolbar;
     * every toolbar call checks this first.
     */
    private Toolbar               toolbar;
    /**
     * Last values given to setTitle and setSubtitle, kept even without a toolbar so each setter
     * can consult the other.
     */
    private String                title;
    private String subtitle;

    /**
     * Constant false, so titles always use size 17 and subtitles size 13.
     */
    private final boolean   centerTitle = false;
    /**
     * Requested from the activity on resume in the single-pane layout; the no-argument constructor
     * passes SCREEN_ORIENTATION_PORTRAIT.
     */
    private final int       orientation;
    private View.OnCreateContextMenuListener contextMenuListener = this::showContextMenu;
    private MenuPopup.OnMenuItemClickListener  contextMenuCallback = this::onContextItemSelected;

    /**
     * Lets the toolbar build and dispatch its own menu through the same addMenuItems and
     * onOptionsItemSelected paths as the fragment menu.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            addMenuItems(menu, menuInflater);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            return onOptionsItemSelected(menuItem);
        }
    };


    public BaseToolbarFragment()
    {
        this(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public BaseToolbarFragment(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Routes a platform context menu into a MenuPopup. The subclass fills a ContextMenuWrapper
     * through onCreateContextMenu, and the popup goes to DialogHost only when the wrapper has
     * visible items. Only when DialogHost reports it shown is the platform menu cleared, so the
     * platform has nothing of its own to display. A null menu or menuInfo exits before anything is
     * built.
     */
    private void showContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (menu == null || menuInfo == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        ContextMenuWrapper wrapper = new ContextMenuWrapper(activity, menu);

        onCreateContextMenu(wrapper, v, menuInfo);

        MenuPopup popup = new MenuPopup(getContext(), screenManager);
        popup.setMenu(wrapper);
        popup.setMenuListener(contextMenuCallback);
        if (wrapper.hasVisibleItems()) {
          if (popupManager.showPopup(popup)) {
            menu.clear();
          }
        }
    }

    /**
     * Returns the drawer only for the main host R.id.content, and only when R.id.drawerLayout is a
     * NavDrawer; a host such as R.id.content_right gets null, so its button never toggles the
     * drawer.
     */
    private NavDrawer findDrawer(int navHostId)
    {
        View root = requireActivity().findViewById(R.id.drawerLayout);
        if (root instanceof NavDrawer)
            if (navHostId == R.id.content)
                return (NavDrawer) root;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Opts in to onCreateOptionsMenu before the superclass onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    /**
     * Fills the menu from addMenuItems, hands it to the toolbar, then empties it again, so the
     * host's own options menu stays blank. It is final, so subclasses add items through
     * addMenuItems.
     */
    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        menu.clear();
        addMenuItems(menu, inflater);
        if (toolbar != null)
            toolbar.updateMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onDestroyView()
    {
        // Releases the nav helper so the NavController stops calling into it. Dropping the toolbar
        // turns title calls into bookkeeping until the next onViewCreated.
        super.onDestroyView();
        if (navHostBinder != null)
            navHostBinder.release();
        navHostBinder = null;
        toolbar = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Clears text left from an earlier visit; with the title now null, setSubtitle does not
        // re-apply it.
        setTitle(null);
        setSubtitle(null);

        Activity activity = getActivity();
        if (activity != null)
        {
            // Orientation is requested only in the one-pane layout.
            if (!screenManager.isDualPane())
                activity.setRequestedOrientation(orientation);

            subtitle = null;
        }
        // Rebuilds the toolbar menu from addMenuItems on every resume, so enabled states are read
        // afresh.
        refreshMenu();
    }

    /**
     * Stores the subtitle before calling setTitle, so setTitle sees the new value when picking the
     * size; an empty or null title is not re-applied.
     */
    protected final void setSubtitle(String subTitle) {
        if (toolbar != null) {
            toolbar.setSubTitle(subTitle, centerTitle ? 17 : 13);
        }
        this.subtitle = subTitle;
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
    }

    protected void setTitleRes(int titleRes)
    {
        setTitle(getString(titleRes));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Size 13 applies only to a centered title with a non-empty subtitle, otherwise 17; the title
     * is stored even with no toolbar.
     */
    protected final void setTitle(String title)
    {
        if (toolbar != null) {
            if (centerTitle && !TextUtils.isEmpty(subtitle))
                toolbar.setTitle(title, 13);
            else
                toolbar.setTitle(title, 17);
        }
        this.title = title;
    }

    public void setTitleDrawable(Integer res)
    {
        if (toolbar != null)
            toolbar.setTitleDrawable(res);
    }

    /**
     * With show true and a non-null dialog, puts the dialog's avatar on the right of the toolbar,
     * and a tap opens that chat's properties. Any other combination hides the icon, and nothing
     * happens before the view exists.
     */
    public void showDialogActionBar(ChatDialog dialog, boolean show)
    {
        if (toolbar == null) return;
        if (show && dialog != null)
        {
            // set dialog icon on toolbar
            AvatarDrawable dialogIcon = AvatarFactory.create(toolbar.getContext(), dataStore, dialog);
            dialogIcon.refresh();

            toolbar.setRightIcon(dialogIcon, () -> onDialogSelected(dialog));
        }
        else
            toolbar.hideRightIcon();
    }

    private void onDialogSelected(ChatDialog dialog)
    {
        navigateToDialog(dialog);
    }

    private void navigateToDialog(ChatDialog dialog)
    {
        // The dialog must be non-null; showDialogActionBar binds this path only for a non-null
        // dialog.
        NavArguments dialogArguments = new ChatArguments(dialog.id);
        // The two-pane layout selects the secondary nav host; otherwise the main host is used.
        int startId = screenManager.isDualPane() ?
                R.id.content_right : R.id.content;
        navigator.navigate(startId, R.id.chat_properties_fragment, dialogArguments.toBundle());
    }

    /**
     * Empty hook for subclasses. The MenuProvider and onCreateOptionsMenu both call it, so it can
     * run more than once per screen.
     */
    public void addMenuItems(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The account prompt is inflated only when there is no account, and a layout without
        // R.id.accountStub skips it.
        if (!sessionState.hasAccount())
        {
            ViewStub stub = view.findViewById(R.id.accountStub);
            if (stub != null)
                stub.inflate();
        }
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            // setup menu popup
            toolbar.setPopupManager(popupManager);
            // setup menu
            toolbar.setMenuProvider(menuProvider);
            toolbar.setScreenManager(screenManager);

            Fragment parentFragment = getParentFragment();
            // The nav host's own id picks the drawer and is the root id that ToolbarNavHelper
            // checks against each destination.
            if (parentFragment instanceof NavHostFragment)
            {
                NavController navController = NavHostFragment.findNavController(BaseToolbarFragment.this);
                NavDrawer navigationDrawer = findDrawer(parentFragment.getId());
                int navHostId = parentFragment.getId();
                navHostBinder = new ToolbarNavHelper(toolbar, navHostId,
                        navController, navigationDrawer);

                // handle 'Back' pressed on Activity
                navHostBinder.setBackListener(this::navigateUp);
            }

        }
    }

    /**
     * Always reports back as consumed. ToolbarNavHelper calls it only after its NavController
     * could not navigate up.
     */
    private boolean navigateUp()
    {
        navigator.navigateUp(this);
        return true;
    }

    protected View findViewInRoot(@IdRes int id)
    {
        // Uses requireView, so it throws IllegalStateException when the fragment has no view.
        return requireView().findViewById(id);
    }

    protected void showToastRes(int msgId)
    {
        showToast(getString(msgId));
    }

    protected void showToast(String text)
    {
        // Any exception from making or showing the toast is printed and swallowed, so callers need
        // no guard.
        try
        {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void hideView(View view)
    {
        // GONE also removes the view from layout, not only from sight.
        view.setVisibility(View.GONE);
    }

    protected void showView(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The two setters take opposite flags: true hides in setViewHidden and shows in
     * setViewVisible.
     */
    protected void setViewHidden(View view, boolean hidden)
    {
        if (hidden)
            hideView(view);
        else
            showView(view);
    }

    protected void setViewVisible(View view, boolean visible)
    {
        if (visible)
            showView(view);
        else
            hideView(view);
    }

    protected void hideViews(View... views)
    {
        for (View view : views)
            hideView(view);
    }

    protected void showViews(View... views)
    {
        for (View view : views)
            showView(view);
    }

    protected void ensureActivity()
    {
        getActivity();
    }

    /** A compact toolbar, beside the list in the wide layout, goes back nowhere. */
    protected void setToolbarCompact(boolean compact)
    {
        setBackEnabled(!compact);
    }

    protected void setBackEnabled(boolean enabled)
    {
        // Does nothing without a nav helper, that is outside a NavHostFragment or after the view
        // is destroyed.
        if (navHostBinder != null)
            navHostBinder.setNavigationEnabled(enabled);
    }

    /**
     * Runs onCreateOptionsMenu on a throwaway PopupMenu's menu using the activity's inflater.
     * Returns true whenever an activity is attached, even if the fragment is not added and nothing
     * was rebuilt.
     */
    protected boolean refreshMenu() {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            onCreateOptionsMenu(new PopupMenu(getActivity(), null).getMenu(), activity.getMenuInflater());
        }
        return activity != null;
    }
}
