/*
 * Lists chat dialogs and push-message groups in a RecyclerView, and routes taps, swipes and menu
 * actions to navigation, confirmation alerts and repository calls. On view creation it reads the
 * dialogs type from the arguments and builds the adapter. It then creates a ChatDialogPresenter:
 * its list results drive the loading and empty views, and its user events open alerts or URLs. A
 * subscription made after the presenter exists reloads the list and is released in onDestroyView.
 * Each resume consumes at most one pending navigation request stored as a nested bundle in the
 * arguments, on the right pane for wide layouts and the main content otherwise.
 */
package net.syronix.channels;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import unnamed.ActionSheet;
import unnamed.AttachmentCallback;
import unnamed.AuthManager;
import unnamed.AuthNavigator;
import unnamed.CancelCallback;
import unnamed.ChatNotifier;
import unnamed.ChatSync;
import unnamed.ChatTitles;
import unnamed.DeviceConfig;
import unnamed.ConnectionManager;
import unnamed.DialogEvent;
import unnamed.IconCache;
import unnamed.OptionsSheet;
import unnamed.ProfileLinkBuilder;
import unnamed.ProfileRepository;
import unnamed.ResultFactory;
import unnamed.ResultListener;
import unnamed.SelectionListener;
import unnamed.ServerSettings;
import unnamed.SessionSettings;
import unnamed.SubscriptionCallbacks;
import unnamed.SubscriptionHandle;
import unnamed.SwipeOptions;
import unnamed.UrlLocalizer;

/**
 * Subclasses supply the inflated layout through getLayoutId. That layout must contain
 * loading_view, empty_view and dialogs_list, because onViewCreated looks them up by those ids and
 * casts dialogs_list to RecyclerView.
 */
public abstract class AbstractChatsFragment extends BaseToolbarFragment {
	// Chat dialogs type
	protected int dialogsType = -1;

	/**
	 * Null until initViewModel runs in onViewCreated; addMenuItems, openDialog and the alert
	 * callbacks dereference it, so they must run only after the view is created.
	 */
	protected ChatDialogPresenter viewModel;
	@Inject NotificationsBase notifications;
	@Inject ChatManager chatRepository;
	@Inject protected SessionSettings sessionSettings;
	@Inject ChatNotifier navigator4;
	@Inject ResultListener analytics;
	@Inject ServerSettings serverSettings;
	@Inject UrlLocalizer urlLocalizer;
	@Inject Provider<ProfileLinkBuilder> profileBuilderProvider;
	@Inject AuthNavigator registrationHandler;
	/**
	 * Subscribed in onViewCreated and unsubscribed in onDestroyView, pairing one subscription with
	 * each created view.
	 */
	@Inject SubscriptionHandle subscriptionHandle;
	@Inject AuthManager authManager;
	@Inject ProfileRepository messageDisplayer;
	@Inject ChatSync sessionManager;
	/**
	 * Source of push items; a non-empty list adds the push-messages menu entry.
	 */
	@Inject ConnectionManager pushStore;

	protected RecyclerView recyclerView;
	/**
	 * Recreated for every view; it receives whole lists through submitList and single-row
	 * refreshes through the update methods.
	 */
	protected DialogListAdapter dialogsAdapter;
	private View loadingView;
	private View emptyView;

	/**
	 * contentLayoutId goes to the base class, but the view actually inflated comes from
	 * getLayoutId.
	 */
	public AbstractChatsFragment(int contentLayoutId) {
		super(contentLayoutId);
	}

	protected abstract int getLayoutId();

	/**
	 * Called last in onViewCreated, after the list and presenter are wired.
	 */
	private void requestSessionData() {
		sessionManager.requestSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	/**
	 * Add profile menu item
	 */
	private void addProfileMenuItem(Menu menu) {
		MenuItem item = menu.add(0, R.id.menu_profile, 0, requireContext().getString(R.string.profile));
		item.setIcon(new IconCache(requireContext()).getDrawable(R.drawable.ic_profile));
		// Enabled only while authManager reports authorization, so the icon can be visible yet
		// inactive.
		item.setEnabled(authManager.isAuthorized());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Items added through menu.add have no action view unless one is set, so the content
		// description is applied only when one exists.
		View actionView = item.getActionView();
		if (actionView != null) {
			actionView.setContentDescription(getResources().getString(R.string.profile_description));
		}
	}

	@Override
	public void onDestroyView() {
		var handle = subscriptionHandle;
		if (handle != null) {
			// Ends the subscription opened by registerBackHandler before the base class tears the
			// view down.
			handle.unsubscribe();
		}
		super.onDestroyView();
	}

	/**
	 * Add help menu item
	 */
	public void addHelpMenuItem(Menu menu) {
		MenuItem item = menu.add(0, R.id.menu_help, 0, R.string.help);
		item.setIcon(new IconCache(requireContext()).getDrawable(R.drawable.ic_help));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		View actionView = item.getActionView();
		if (actionView != null) {
			actionView.setContentDescription(getResources().getString(R.string.help_description));
		}
	}

	/**
	 * Adds items in a fixed order: main action, help, then profile and account for a registered
	 * account, push messages when any exist, logout for registered accounts or old clients with a
	 * user, and "Access point" when the repository holds the dialog with the literal id below.
	 * Example: a registered account with no push items gets main, help, profile, account, logout.
	 * Needs viewModel, so call only after onViewCreated.
	 */
	public void addMenuItems(Menu menu) {
		MenuItem item = menu.add(0, R.id.menu_main_action, 0, R.string.main_action);
		item.setIcon(new IconCache(requireContext()).getDrawable(R.drawable.ic_main_action));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		addHelpMenuItem(menu);

		if (viewModel.isRegisteredAccount()) {
			addProfileMenuItem(menu);
			menu.add(0, R.id.menu_account, 0, R.string.account);
		}

		List<PushDialogItem> pushMessages = pushStore.getPushItems();
		if (!pushMessages.isEmpty()) {
			menu.add(0, R.id.menu_push_messages, 0, R.string.push_messages);
		}

		if (viewModel.isRegisteredAccount() || viewModel.isOldClientWithUser()) {
			menu.add(0, R.id.menu_logout, 0, R.string.logout);
		}

		if (chatRepository.getDialogById(131729415060816386L) != null) {
			menu.add(0, R.id.menu_access_point, 0, "Access point");
		}
	}

	protected void readDialogsType() {
		Bundle args = getArguments();
		if (args != null) {
			// A missing key yields -1, the same value as an unset type.
			dialogsType = args.getInt("ChatDialogsType", -1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = getArguments();
		// Runs on every resume, but each request is removed from the arguments once handled, so
		// coming back to this screen does not repeat it.
		handlePendingNavigation(bundle);
	}

	/**
	 * readDialogsType() runs before initViewModel(), which uses the dialogs type
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		readDialogsType();

		dialogsAdapter = new DialogListAdapter(chatRepository, notifications);
		// RecyclerView item click listener
		dialogsAdapter.setItemClickListener(itemClickListener);

		SwipeOptions options = new SwipeOptions(false, true, true);
		// Item clicks and item-action requests go to itemClickListener; swipe-related callbacks go
		// to selectionListener.
		dialogsAdapter.setSwipeAndActionListeners(options, selectionListener);

		// Loading view
		loadingView = view.findViewById(R.id.loading_view);
		emptyView = view.findViewById(R.id.empty_view);
		recyclerView = (RecyclerView) findViewInRoot(R.id.dialogs_list);
		recyclerView.setAdapter(dialogsAdapter);
		// With no item animator, list changes and payload updates redraw rows in place without
		// animation.
		recyclerView.setItemAnimator(null);

		// The presenter must exist before registerBackHandler subscribes, since its callback calls
		// viewModel.loadDialogs.
		initViewModel();
		registerBackHandler();
		requestSessionData();
	}

	/**
	 * Reload dialogs from the subscription callback
	 */
	private void registerBackHandler() {
		// onSubscribed reloads with the same false flag as the first load; onUnsubscribed keeps
		// the interface default.
		subscriptionHandle.subscribe(new SubscriptionCallbacks.Callback() {
			@Override
			public void onSubscribed() {
				viewModel.loadDialogs(false);
			}

			@Override
			public void onUnsubscribed() {
				SubscriptionCallbacks.Callback.super.onUnsubscribed();
			}
		});
	}

	/**
	 * Initialize view model setup observers
	 */
	private void initViewModel() {
		// Scoped to this fragment, so the same presenter survives configuration changes and view
		// recreation.
		viewModel = new ViewModelProvider(this).get(ChatDialogPresenter.class);
		// The fragment lifecycle outlives views; re-adding the same observer on a later view is
		// ignored by the lifecycle registry, so it stays registered once.
		getLifecycle().addObserver(viewModel);

		// Observe chat list events
		viewModel.getDialogsEvents().observe(getViewLifecycleOwner(), this::renderDialogsState);
		// Observe user events
		viewModel.getUserEvents().observe(getViewLifecycleOwner(), this::handleEvent);

		// The type is set before the first load so the presenter knows which dialogs to fetch;
		// results arrive through the observers above, which are tied to the view lifecycle and
		// stop when the view is destroyed.
		viewModel.setDialogType(dialogsType).loadDialogs(false);
	}

	protected void updateChatById(long id, DialogListAdapter.PayloadType payload) {
		// -1 means the id is not in the current list, and then nothing is notified; otherwise the
		// payload lets the row rebind only its changed part.
		int position = dialogsAdapter.findPositionById(id);
		if (position != -1) {
			dialogsAdapter.notifyItemChanged(position, payload);
		}
	}

	/**
	 * Update push dialog value at some position
	 */
	protected void updatePushDialog(PushDialogItem dialog, DialogListAdapter.PayloadType payload) {
		// The push item is mapped to its list-entry form so the adapter can find the matching row.
		DiffableItem.PushDialogEntry item = new DialogItemMapper().mapPushDialog(dialog);
		int position = dialogsAdapter.findChannelPosition(item);
		if (position != -1) {
			dialogsAdapter.notifyItemChanged(position, payload);
		}
	}

	protected void updateChatPositionById(long id, DialogListAdapter.PayloadType payload) {
		// Same as updateChatById, except the row is located through findPositionByTitle.
		int position = dialogsAdapter.findPositionByTitle(id);
		if (position != -1) {
			dialogsAdapter.notifyItemChanged(position, payload);
		}
	}

	protected void openSettingsScreen() {
		// Wide layouts open settings in the right pane, others replace the main content; no
		// arguments are passed.
		int outerId = DeviceConfig.INSTANCE.isWideLayout() ?
			R.id.content_right : R.id.content;
		navigator4.navigate(outerId, R.id.nav_settings, null);
	}

	protected void openSignInScreen() {
		// Only wide layouts navigate; on other layouts this method does nothing.
		if (DeviceConfig.INSTANCE.isWideLayout()) {
			navigator4.navigate(R.id.content_right, R.id.nav_login, null);
		}
	}

	protected void onRegisterOrSignin(boolean register, boolean analytic) {
		// The event name depends on register; the auth flow opens whether or not analytics is
		// requested.
		if (analytic) {
			analytics.onTextReceived(register ?
				"Chats Register Click" : "Chats Signin Click"
			);
		}
		// start registration workflow
		registrationHandler.showAuthInline(register);
	}

	protected void openMarketPage() {
		// The store details page for this app's package is tried first. If no activity handles it,
		// the same intent is retried with a web page, and if that also fails the request is
		// dropped silently.
		String uri = "market://details?id=" + requireActivity().getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

		try {
			requireActivity().startActivity(intent);
		} catch (ActivityNotFoundException ignored) {
			String url = "https://www.trading-terminal.example/ru/mobile-trading/android";
			intent.setData(Uri.parse(url));
			try {
				requireActivity().startActivity(intent);
			} catch (ActivityNotFoundException ignore) {}
		}
	}

	/**
	 * Start profile activity
	 */
	protected void openProfilePage() {
		Resources resources = requireActivity().getResources();
		Locale locale = resources.getConfiguration().locale;
		// The URL combines the language segment for the current locale with the current login.
		String lang = urlLocalizer.localize(locale);
		String url  = "https://www.community.example/" + lang + "/users/" + chatRepository.getCurrentLogin();
		ProfileLinkBuilder linkBuilder = profileBuilderProvider.get();
		linkBuilder
			.withUrl(url)
			.withSection("chat")
			.withScreen("profile")
			.open(requireActivity());
	}

	/**
	 * Display alert dialog for choosing chat server
	 */
	protected void showServerChoice() {
		// Chat server names
		final String[] servers = {
			"auto",
			"msg1.community.example:443",
			"msg2.community.example:443",
			"msg3.community.example:443",
			"msg4.community.example:443"
		};

		// The saved index preselects a row and matches positions in servers, so 0 is the automatic
		// choice; a tap goes to onServerSelected.
		int current = serverSettings.getServerIndex();
		AlertDialog.Builder sb = new AlertDialog.Builder(requireContext());
		sb.setSingleChoiceItems(servers, current, this::onServerSelected);
		sb.show();
	}

	/**
	 * On chat dialog click
	 */
	public void onDialogClick(DiffableItem dataItem) {
		// A plain click opens the dialog with no message to scroll to.
		openDialog(dataItem, null);
	}

	/**
	 * Show dialog action confirmation
	 */
	public void showDialogActions(DiffableItem dataItem) {
		// For chat dialogs show delete confirmation
		if (dataItem instanceof DiffableItem.ChatDialogItem) {
			// Chat dialogs get a type-specific delete prompt, push entries a group-removal prompt;
			// other item kinds do nothing.
			ChatDialog dialog = ((DiffableItem.ChatDialogItem)dataItem).getDialog();
			confirmDeleteDialog(dialog);
		}

		// For push messages show only "remove group" action
		if (dataItem instanceof DiffableItem.PushDialogEntry) {
			DiffableItem.PushDialogEntry entry = (DiffableItem.PushDialogEntry)dataItem;
			confirmGroupRemoval(entry.getTitle(), entry.getGroup());
		}
	}

	/**
	 * Prepare navigation options
	 */
	@Nullable
	private NavOptions buildNavigationOptions(@IdRes int outerId) {
		// If the container already shows a chat or push page, that page is popped (inclusive) so
		// the new one replaces it instead of stacking. Any other current destination, or an empty
		// container, returns null for a plain navigate.
		NavDestination entry = navigator4.getEntry(outerId);
		if (entry == null) {
			return null;
		}
		@IdRes int id = entry.getId();
		if (id == R.id.nav_chat_messages || id == R.id.nav_push_messages) {
			return new NavOptions.Builder()
				.setPopUpTo(id, true)
				.build();
		}
		return null;
	}

	/**
	 * Handle pending navigation after resume
	 */
	private void handlePendingNavigation(Bundle args) {
		// Push, chat, share and login requests are checked in that order and only the first one
		// present is handled. A bundle carrying two requests therefore needs two resumes.
		if (args == null) {
			return;
		}

		// Handle external navigation request
		Bundle settings = args.getBundle("NAV_PUSH_MESSAGES");
		if (settings != null) {
			// The key is removed before navigating so a later resume cannot handle it again.
			args.remove("NAV_PUSH_MESSAGES");

			@IdRes int closestId = DeviceConfig.INSTANCE.isWideLayout() ?
				R.id.content_right : R.id.content;
			var options = buildNavigationOptions(closestId);
			// Navigate to push group page
			navigator4.navigate(closestId, R.id.nav_push_messages, settings, options);
			return;
		}

		// Handle external navigation request
		settings = args.getBundle("NAV_CHAT_MESSAGES");
		if (settings != null) {
			args.remove("NAV_CHAT_MESSAGES");

			@IdRes int closestId = DeviceConfig.INSTANCE.isWideLayout() ?
				R.id.content_right : R.id.content;

			var options = buildNavigationOptions(closestId);
			// Navigate to chat page
			navigator4.navigate(closestId, R.id.nav_chat_messages, settings, options);
			return;
		}

		// Handle external navigation request
		settings = args.getBundle("NAV_ACTION_SEND");
		if (settings != null) {
			args.remove("NAV_ACTION_SEND");

			// Sharing always opens in the main content, even on wide layouts.
			@IdRes int rootId = R.id.content;
			NavOptions options = buildNavigationOptions(rootId);
			navigator4.navigate(rootId, R.id.nav_chat_share_message, settings, options);
			return;
		}

		// Handle external navigation request
		settings = args.getBundle("NAV_LOGIN_SCREEN");
		if (settings != null) {
			args.remove("NAV_LOGIN_SCREEN");

			// A missing flag reads as false, which opens sign-in rather than registration.
			boolean register = settings.getBoolean("registration");
			registrationHandler.showAuthInline(register);
		}
	}

	/**
	 * Show dialog options sheet
	 */
	protected void showOptionsSheet() {
		// Each action is a method reference on this fragment; logout goes through the confirmation
		// alert rather than signing out at once.
		var sheet = new OptionsSheet()
			// Profile click action
			.setProfileAction(this::openProfilePage)
			// Settings click action
			.setSettingsAction(this::openSettingsScreen)
			// Logout action
			.setLogoutAction(this::logout)
			// Delete action
			.setDeleteAction(this::showProfileDeleteDialog);
		sheet.setStyles(
			R.style.options_sheet_style,
			R.style.options_sheet_theme
		);
		// getTag is null before the sheet is shown, so the sheet is added without a tag.
		sheet.show(getParentFragmentManager(), sheet.getTag());
	}

	private void showProfileDeleteDialog() {
		showDeleteProfileDialog(requireContext());
	}

	/**
	 * Log out button pressed
	 */
	protected void showLogoutDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
		// The message includes the current login, showing which account is about to be signed out.
		alert.setMessage(getString(R.string.logout_message, chatRepository.getCurrentLogin()));
		alert.setPositiveButton(R.string.logout, this::onLogoutConfirmed);
		alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.cancel());
		alert.show();
	}

	/**
	 * Sign-out button pressed
	 */
	private void logout() {
		showLogoutDialog();
	}

	private void renderDialogsState(ResultFactory notify) {
		// The loading view shows only for LOADING. SUCCESS shows the empty view for an empty list
		// and submits the list; ERROR hides the empty view but keeps the previous list. The cast
		// is unchecked, so success data must be a List of DiffableItem.
		setViewVisible(loadingView, notify.getStatus() == ResultFactory.RemoteStatus.LOADING);

		if (notify.getStatus() == ResultFactory.RemoteStatus.SUCCESS) {
			@SuppressWarnings("unchecked")
			List<DiffableItem> items = (List<DiffableItem>) notify.getData();
			setViewVisible(emptyView, items.isEmpty());

			dialogsAdapter.submitList(items);
		} else if (notify.getStatus() == ResultFactory.RemoteStatus.ERROR) {
			hideView(emptyView);
		}
	}

	private void handleEvent(ChatDialogPresenter.Result event) {
		// GenericError shows the delete-failed alert, AuthError a login prompt, and OpenUrl opens
		// its URL; other events are ignored.
		if (event instanceof ChatDialogPresenter.Result.GenericError) {
			showDeleteFailedDialog();
		}

		if (event instanceof ChatDialogPresenter.Result.AuthError) {
			showLoginRequiredDialog(requireContext());
		}

		if (event instanceof ChatDialogPresenter.Result.OpenUrl) {
			ChatDialogPresenter.Result.OpenUrl openUrl = (ChatDialogPresenter.Result.OpenUrl)event;
			showMessage(openUrl.getUrl());
		}
	}

	private void showMessage(String url) {
		messageDisplayer.openUrl(requireContext(), url);
	}

	private void showDeleteFailedDialog() {
		// Records the failure, then shows a title-only alert whose OK button just closes it.
		analytics.onTextReceived("Account Delete Failed");
		AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
		alert.setTitle(R.string.account_delete_failed);
		alert.setNegativeButton(R.string.ok, null);
		alert.create().show();
	}

	/**
	 * Shows logged user delete action
	 */
	private void showDeleteProfileDialog(Context context) {
		// The click is logged before asking; the positive button goes to onProfileDeleteConfirmed
		// and cancel only closes the alert.
		analytics.onTextReceived("MQL5 Profile Delete Click");
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(context.getString(R.string.delete_profile_message));
		alert.setPositiveButton(R.string.delete, this::onProfileDeleteConfirmed);
		alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.cancel());
		alert.show();
	}

	private void showLoginRequiredDialog(Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(context.getString(R.string.auth_error_message));
		// Confirming hands off to the presenter's openServiceDesk.
		alert.setPositiveButton(R.string.auth_error_action, this::onErrorDialogConfirmed);
		alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.cancel());
		alert.show();
	}

	/**
	 * Shows remove group action
	 */
	private void confirmGroupRemoval(String title, String group) {
		int ok = R.string.delete;
		String okMsg = getString(ok);
		// Push groups reuse the plain delete prompt with the entry title; confirming clears every
		// notification in that group.
		String prompt = getString(R.string.delete_dialog_prompt, title);
		showConfirmDialog(prompt, okMsg, () -> deleteGroupNotifications(group));
	}

	/**
	 * Shows dialog delete action
	 */
	private void confirmDeleteDialog(ChatDialog dialog) {
		// Ignore pre-subscribe dialogs
		if (dialog.isPreSubscribe()) {
			return;
		}

		// More than one user marks a shared dialog. Example: a non-private group with 3 users gets
		// the shared action label and shared prompt, a private dialog with 3 users keeps the
		// delete label, and a channel with 1 user gets the channel prompt.
		boolean many = dialog.totalUsers > 1;
		int ok = R.string.delete;

		if (many && !dialog.isPrivate()) {
			ok = R.string.shared_dialog_action;
		}

		String okMsg = getString(ok);
		String prompt;
		if (dialog.isGroup()) {
			int format = many ? R.string.shared_dialog_prompt : R.string.delete_group_prompt;
			prompt = getString(format, ChatTitles.getTitle(dialog));
		} else if (dialog.isChannel()) {
			int format = many ? R.string.shared_dialog_prompt : R.string.delete_channel_prompt;
			prompt = getString(format, ChatTitles.getTitle(dialog));
		} else {
			prompt = getString(R.string.delete_dialog_prompt, ChatTitles.getTitle(dialog));
		}
		// Deletion runs only from the positive button.
		showConfirmDialog(prompt, okMsg, () -> deleteDialog(dialog));
	}

	/**
	 * Shows removal confirmation dialog
	 */
	protected void showConfirmDialog(String title, String action, CancelCallback callback) {
		AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
		alert.setMessage(title);
		// A null callback leaves the positive button closing the alert with no further action.
		alert.setPositiveButton(action, (dialog, whichButton) -> {
			if (callback != null) {
				callback.run();
			}
		});
		alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.cancel());
		alert.show();
	}

	private void onServerSelected(DialogInterface dialog, int which) {
		// which is the tapped row; it is stored as the server index, then the repository
		// reconnects and the list closes.
		serverSettings.setServerIndex(which);
		chatRepository.reconnect();
		dialog.dismiss();
	}

	private void onErrorDialogConfirmed(DialogInterface dialog, int which) {
		viewModel.openServiceDesk();
	}

	private void onProfileDeleteConfirmed(DialogInterface dialog, int which) {
		viewModel.cancelServiceDeskRequest();
	}

	private void onLogoutConfirmed(DialogInterface dialog, int which) {
		// The alert is closed first, then the session flag is cleared before the presenter resets;
		// only wide layouts switch the right pane to sign-in.
		dialog.dismiss();
		// Clear logged state for session
		sessionSettings.setSessionActive(false);
		viewModel.resetDialogOnMainThread();

		analytics.onTextReceived("MQL5 Logout");

		// Switch fragment if tablet layout active
		if (DeviceConfig.INSTANCE.isWideLayout()) {
			navigator4.navigate(R.id.content_right, R.id.nav_login, null);
		}
	}

	/**
	 * Removes the dialog and reports its type on success
	 */
	private void deleteDialog(@NonNull ChatDialog dialog) {
		// The dialog type is reported only when the repository returns true for the request.
		if (chatRepository.requestDialogSync(dialog)) {
			analytics.onDataReceived(new DialogEvent().withType(dialog.type));
		}
	}

	/**
	 * Remove all notifications from the group
	 */
	private void deleteGroupNotifications(String group) {
		notifications.deleteAllInGroup(group);
	}

	protected void showDialogInfo(Object userInfo) {
		var sb = new ActionSheet().setIconAndTheme(R.drawable.ic_dialog_info, R.color.dialog_info_color);
		// Accepts any object; only a ChatDialog supplies a name, and anything else shows a
		// placeholder. OK dismisses the sheet.
		String name = userInfo instanceof ChatDialog ?
			((ChatDialog)userInfo).name : "??";
		sb.setTitle(getString(R.string.dialog_info_title, name))
			.setButton(getString(R.string.ok), view -> { sb.dismiss(); });
		sb.show(getChildFragmentManager(), null);
	}

	/**
	 * RecyclerView click listener
	 */
	private final AttachmentCallback<DiffableItem> itemClickListener = new AttachmentCallback<DiffableItem>() {
		// Clicks open the dialog; action requests show the same confirmations as swipe actions.
		@Override
		public void onItemClick(DiffableItem dialog) {
			AbstractChatsFragment.this.onDialogClick(dialog);
		}

		@Override
		public void onItemActions(DiffableItem dialog) {
			AbstractChatsFragment.this.showDialogActions(dialog);
		}
	};

	private final SelectionListener<DiffableItem> selectionListener = new SelectionListener<DiffableItem>() {
		// showInfo keeps the interface default, and showActions reuses the click-action path.
		@Override
		public void showInfo(DiffableItem dialog) {
			SelectionListener.super.showInfo(dialog);
		}

		@Override
		public void showActions(DiffableItem dialog) {
			AbstractChatsFragment.this.showDialogActions(dialog);
		}

		@Override
		public void postChatEvent(DiffableItem dialog) {
			View view = getView();
			// The event reaches the presenter 250 ms later and only while a view exists; without a
			// view it is dropped.
			if (view != null) {
				view.postDelayed(() -> {
					viewModel.onChatEvent(dialog);
				}, 250);
			}
		}
	};

	/**
	 * Chat items open the messages page with chat_id, plus scroll_to_message_id when messageId is
	 * given; push entries open the push page with PUSH_GROUP. The presenter's active dialog is set
	 * every time and becomes null for push or unknown items. Unknown items do not navigate.
	 */
	public void openDialog(DiffableItem dataItem, Long messageId) {
		// Show dialog messages
		Bundle settings = new Bundle();

		Integer destination = null;
		ChatDialog dialog = null;
		if (dataItem instanceof DiffableItem.ChatDialogItem) {
			// Regular chat dialog
			dialog = ((DiffableItem.ChatDialogItem)dataItem).getDialog();
			destination = R.id.nav_chat_messages;
			settings.putLong("chat_id", dialog.id);
			if (messageId != null) {
				settings.putLong("scroll_to_message_id", messageId);
			}
		} else if (dataItem instanceof DiffableItem.PushDialogEntry) {
			// Push message aggregate
			DiffableItem.PushDialogEntry entry = (DiffableItem.PushDialogEntry)dataItem;
			destination = R.id.nav_push_messages;
			settings.putString("PUSH_GROUP", entry.getGroup());
		}

		// Save active dialog data
		viewModel.setDialog(dialog);

		if (destination != null) {
			// Wide layouts target the right pane; if it already shows a destination, options pop
			// back to it, keeping it, before navigating.
			@IdRes int closestId = DeviceConfig.INSTANCE.isWideLayout() ?
				R.id.content_right : R.id.content;
			NavDestination entry = navigator4.getEntry(closestId);
			NavOptions options = null;
			if (entry != null) {
				options = new NavOptions.Builder()
					.setPopUpTo(entry.getId(), false)
					.build();
			}
			// Navigate to destination page
			navigator4.navigate(closestId, destination, settings, options);
		}
	}
}
