/*
 * Shows the list of chat dialogs and switches the account panels, toolbar and menu actions to
 * follow the chat model's state. On view creation it builds a DialogsController over the root
 * view, finds the three state panels and the account avatar and name, and wires their buttons to
 * auth, profile and account-menu actions. Events from chatModel pass through handleUpdate, which
 * either notifies the list adapter about one dialog, refreshes the toolbar and panels, opens auth,
 * or reacts to subscription results. The list adapter is attached from a layout-change listener
 * that is registered after a post and removed again in onDestroyView.
 */
package net.syronix.channels;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import unnamed.AccountArgsBuilder;
import unnamed.AttachmentCallback;
import unnamed.AttachmentHelper;
import unnamed.AuthNavigator;
import unnamed.ChatDataProvider;
import unnamed.ChatLayouts;
import unnamed.ChatResIds;
import unnamed.ChatRouter;
import unnamed.ChatSettings;
import unnamed.ChatStrings;
import unnamed.DialogsController;
import unnamed.EventBinder;
import unnamed.LayoutChangeTrigger;
import unnamed.ShareHelper;
import unnamed.SubscriptionManager;

public class ChatDialogsFragmentMt5 extends ChatDialogsMt5FragmentBase {

    ShareHelper clipboardHelper;
    /**
     * Passed into the DialogsController built in onViewCreated.
     */
    ChatManager chatRepository2;
    ChatSettings chatSettings;
    ChatRouter chatRouter;
    AttachmentHelper permissionManager;
    ChatDataProvider chatDataProvider;
    AuthNavigator chatNavigator;
    SubscriptionManager subscriptionManager;
    /**
     * Registered in a field initializer, so registration happens before the fragment is created,
     * as AndroidX requires; the grant result is ignored.
     */
    private final ActivityResultLauncher notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            });
    /**
     * At most one of the second and third panels is visible at a time; the first is shown only for
     * a registered account on a tablet.
     */
    private View firstStateView;
    private View secondStateView;
    private View thirdStateView;
    private ImageView avatarView;
    private TextView titleView;
    /**
     * Runs attachAdapter on every layout change of the root view once onViewCreated has set its
     * action and registered it.
     */
    private final LayoutChangeTrigger deferredRunner = new LayoutChangeTrigger();
    /**
     * Receives dialog clicks from the DialogsController; onEvent expects a Pair of a
     * ChatDialogItem and a Long, and any other payload throws ClassCastException.
     */
    private final AttachmentCallback dialogUpdateListener = new AttachmentCallback() {
        @Override
        public void onOptionalEvent(Object o) {
            EventBinder.onOptionalEvent(this, o);
        }

        @Override
        public void onEvent(Object o) {
            onDialogClick((Pair) o);
        }

        public void onDialogClick(Pair pair) {
            ChatDialogsFragmentMt5.this.openDialog((ChatDialogItem) pair.first, (Long) pair.second);
        }
    };

    public ChatDialogsFragmentMt5() {
        super(2);
    }

    /**
     * Bound to loginButton; opens auth with the flags (false, true).
     */
    @SuppressWarnings("unused")
    private void onCollapseClick(View button) {
        openAuth(false, true);
    }

    /**
     * Bound to registerButton; opens auth with the flags (true, true).
     */
    @SuppressWarnings("unused")
    private void onExpandClick(View button) {
        openAuth(true, true);
    }

    /**
     * Bound to the first state panel, so tapping the registered account panel opens the profile.
     */
    @SuppressWarnings("unused")
    private void onSearchClick(View button) {
        openProfile();
    }

    /**
     * Bound to accountMenuButton.
     */
    @SuppressWarnings("unused")
    private void onRetryClick(View button) {
        openAccountMenu();
    }

    /**
     * Called on every layout pass, so it sets the same adapter again each time; skipped while
     * there is no recyclerView.
     */
    private void attachAdapter() {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void registerLayoutListener(View view) {
        view.addOnLayoutChangeListener(deferredRunner);
    }

    /**
     * The payload depends on the type: a Long dialog id for the user, avatar and unread cases, and
     * a PushDialogItem for push unread; any type not listed is ignored.
     */
    private void handleUpdate(ChatEvent event) {
        switch (event.type) {
            case UPDATE_DIALOG_USER:
                notifyDialogUserChanged((Long) event.data, DialogListAdapter.PayloadType.USER);
                break;
            case UPDATE_DIALOG_AVATAR:
                notifyDialogChanged((Long) event.data, DialogListAdapter.PayloadType.ICON);
                break;
            case UPDATE_UNREAD_DIALOG:
                notifyDialogChanged((Long) event.data, DialogListAdapter.PayloadType.UNREAD_MARK);
                break;
            case UPDATE_UNREAD_PUSH_DIALOG:
                notifyPushDialogChanged((PushDialogItem) event.data, DialogListAdapter.PayloadType.UNREAD_MARK);
                break;
            case UPDATE_TOOLBAR:
                refreshStatusView();
                break;
            // All three connection states refresh the toolbar first and then swap the account
            // panels.
            case STATE_OLD_CLIENT:
            case STATE_UNREGISTERED:
            case STATE_REGISTERED:
                refreshStatusView();
                updateConnectionState(event.type);
                break;
            case STATE_NEED_LOGIN:
                openAuth(false, false);
                break;
            case UNSUBSCRIBE_ERROR:
                onUnsubscribeError(event.data);
                break;
            case UNSUBSCRIBE_SUCCESS:
                onUnsubscribeSuccess();
                break;
            case SUBSCRIBE_SUCCESS:
                chatModel.refresh(true);
                break;
        }
    }

    /**
     * Only reached from the account menu item when authorized; tablets get the tablet screen with
     * built arguments, phones get the phone screen with null arguments.
     */
    private void toggleSubscription() {
        if (deviceInfo.isTablet()) {
            navigator.navigate(ChatResIds.accountScreenTablet, ChatResIds.mainContent, new AccountArgsBuilder().build());
        } else {
            navigator.navigate(ChatResIds.accountScreen, ChatResIds.mainContent, null);
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
     * request.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !permissionManager.hasNotificationPermission()) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Flips the active flag; turning it on while not authorized also clears the controller and
     * puts it into mode 1.
     */
    private void toggleNotifications() {
        dialogsController.setActive(!dialogsController.isActive());
        if (dialogsController.isActive() && !chatModel.isAuthorized()) {
            dialogsController.clear();
            dialogsController.setMode(1);
        }
    }

    /**
     * Event types other than the three connection states leave the panels unchanged.
     */
    private void updateConnectionState(ChatEvent.EventType state) {
        switch (state) {
            case STATE_OLD_CLIENT:
                hideViews(firstStateView, secondStateView);
                showView(thirdStateView);
                break;
            case STATE_UNREGISTERED:
                hideViews(firstStateView, thirdStateView);
                showView(secondStateView);
                break;
            case STATE_REGISTERED:
                hideViews(secondStateView, thirdStateView);
                // On phones the registered panel stays hidden even though the account is
                // registered.
                setVisible(firstStateView, deviceInfo.isTablet());
                showViews(avatarView, titleView);
                titleView.setText(chatModel.getUserName());
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the event arrives.
                avatarView.setImageDrawable(chatModel.getUserAvatar(requireContext()));
                break;
        }
    }

    /**
     * Updates the toolbar for the current account state
     */
    private void refreshStatusView() {
        // Cleared first so a title or account shown before cannot stay next to the new one.
        clearToolbar();

        // Tablets always show the account block; phones fall back to the plain chat title string
        // when there is no user name.
        if (deviceInfo.isTablet()) {
            showToolbarAccount(chatModel.getAccount(), chatModel.isAuthorized());
        } else if (chatModel.hasUserName()) {
            showToolbarTitle(chatModel.getUserName());
        } else {
            showToolbarTitleRes(ChatStrings.chatTitle);
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Detaching the listener stops attachAdapter from running for a view that is being
            // torn down; getView can be null if no view was created.
            view.removeOnLayoutChangeListener(deferredRunner);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ids and the account item when not
        // authorized, so the menu event is always consumed.
        int id = item.getItemId();

        if (id == ChatResIds.menuAccount && chatModel.isAuthorized()) {
            toggleSubscription();

        } else if (id == ChatResIds.menuToggleMode) {
            toggleNotifications();
        } else if (id == ChatResIds.menuNotifications) {
            // The helper is shown before the permission request, so the system dialog appears on
            // top of it on API 33 and above.
            clipboardHelper.show(requireActivity());
            requestNotificationPermission();
        } else if (id == ChatResIds.menuProfile) {
            openProfile();
        } else if (id == ChatResIds.menuCreate) {
            createDialog();
        } else if (id == ChatResIds.menuSettings) {
            openSettings();
        } else if (id == ChatResIds.menuMarkRead) {
            markAllRead();
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return ChatLayouts.fragmentChatDialogs;
    }

    /**
     * Only checks attachment: requireActivity throws IllegalStateException when detached, and the
     * returned activity is discarded.
     */
    protected void initChatLoader() {
        requireActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the toolbar every time the fragment starts, since the account may have changed
        // while it was stopped.
        refreshStatusView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new controller is built for each view creation; it is initialized, bound and then
        // given the click listener, in that order.
        dialogsController = new DialogsController(requireActivity(), requireContext(),
                view, chatRepository2, dialogSource, chatDataProvider, dialogOptions);

        dialogsController.initialize();
        dialogsController.bind();
        dialogsController.setListener(dialogUpdateListener);

        // second state container
        secondStateView = view.findViewById(ChatResIds.unregisteredPanel);
        // first state view
        firstStateView = view.findViewById(ChatResIds.registeredPanel);
        // third state view
        thirdStateView = view.findViewById(ChatResIds.oldClientPanel);
        // account avatar and name
        avatarView = view.findViewById(ChatResIds.accountAvatar);
        titleView = view.findViewById(ChatResIds.accountName);

        view.findViewById(ChatResIds.loginButton).setOnClickListener(this::onCollapseClick);
        view.findViewById(ChatResIds.registerButton).setOnClickListener(this::onExpandClick);
        // The three panels and four controls must exist in the layout, otherwise these calls throw
        // NullPointerException.
        firstStateView.setOnClickListener(this::onSearchClick);
        view.findViewById(ChatResIds.accountMenuButton).setOnClickListener(this::onRetryClick);

        deferredRunner.setAction(this::attachAdapter);
        // Posting delays registration until the view has been queued for its first layout, so
        // attachAdapter runs from a layout pass rather than during creation.
        view.post(() -> this.registerLayoutListener(view));

        initChatLoader();

        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // handleUpdate never touches stale views.
        chatModel.getEvents().observe(getViewLifecycleOwner(), (event) -> handleUpdate((ChatEvent) event));

        if (deviceInfo.isTablet()) {
            navigator.navigate(ChatResIds.dialogPlaceholderScreen, ChatResIds.sideContent, null);
        }

        // Asked last, after the observer is in place, so the resulting state event reaches
        // handleUpdate and sets the panels.
        chatModel.requestState();
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater menuInflater) {
        // Builds the options menu through setupMenu in the base class.
        setupMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
