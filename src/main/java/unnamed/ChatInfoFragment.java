/*
 * Shows the info screen for one chat: title, avatar, description, links and member count, plus
 * mute, type, close, block and report actions and a member list with role editing. setupViews
 * first binds views from the ChatManager dialog, then builds the members list, then starts a
 * ChatUsersPresenter whose states fill that list, and finally sizes the screen on tablets.
 * withChatId must be called before the views are set up, because chatId drives every lookup. Ban
 * changes go through BannedUsers asynchronously, with a progress bar shown until its callback
 * arrives.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.channels.ChatUsersPresenter;
import net.syronix.channels.UsersEvent;
import net.syronix.mql5channels.R;

public class ChatInfoFragment extends ChatInfoFragmentHiltBase {

    private ChatUsersPresenter viewModel;
    private long chatId;

    private ImageView avatarView;
    private ImageView verifiedView;

    private TextView titleView;
    private TextView membersCountView;
    private TextView descriptionView;
    private TextView typeView;
    private TextView closeLabelView;
    private TextView blockLabelView;
    private TextView linksView;

    private LinearLayout adminContainer;
    private RelativeLayout closeContainer;
    private RelativeLayout blockContainer;
    private RelativeLayout membersContainer;
    private SwitchCompat muteSwitch;
    private ProgressBar progressBar;

    private RecyclerView membersList;
    private ChatMembersAdapter membersAdapter;

    ChatManager chatRepository;

    ChatNotifier chatLeaver;

    ScreenInfo screenInfo;

    ResultListener router;

    BannedUsers userBanManager;

    @Override
    public String getScreenTag() {
        return ChatInfoFragment.class.getSimpleName();
    }

    /**
     * Returns this for chaining. bindViews and setupViewModel read the id, so it has to be set
     * before setupViews.
     */
    public ChatInfoFragment withChatId(long chatId) {
        this.chatId = chatId;
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chat_info;
    }

    /**
     * setupMembersList runs before setupViewModel so that membersAdapter exists by the time a
     * USERS_LOADED state reaches showUsers.
     */
    @Override
    protected void setupViews() {
        bindViews();
        setupMembersList();
        setupViewModel();
        applyMinHeight();
    }

    /**
     * On tablets only, the screen is at least half the display height; for example, a 2000 px
     * display gives a minimum of 1000 px.
     */
    private void applyMinHeight() {
        if (screenInfo.isTablet()) {
            getScreenView().setMinimumHeight((int) (DisplayUtils.screenHeight() / 2f));
        }
    }

    /**
     * Flips the user's ban state with no follow-up action once it completes.
     */
    private void applyUserState(ChatUser user) {
        toggleUserBan(user, null);
    }

    /**
     * Requests the opposite of the current ban state. The progress bar stays until BannedUsers
     * calls back, and onToggle, if given, runs after the result is shown.
     */
    private void toggleUserBan(ChatUser user, DoneCallback onToggle) {
        Animations.pulse(getScreenView(), 100);
        showViews(progressBar);
        userBanManager.setBanned(user, !userBanManager.isBanned(user), banned ->
                onBanToggled(user, onToggle, (Boolean) banned));
    }

    private void setupMembersList() {
        membersList = (RecyclerView) findViewInScreen(R.id.list);
        membersAdapter = new ChatMembersAdapter(chatRepository)
                .setOnRoleSelected(this::showEditor)
                .setOnMemberClick(this::showRoleMenu);
        // With no item animator, setItems changes appear without animation.
        membersList.setItemAnimator(null);
        membersList.setAdapter(membersAdapter);
    }

    private void setupViewModel() {
        // The presenter is added as a lifecycle observer so it gets this fragment's lifecycle
        // callbacks. Its states are observed with the view lifecycle, so delivery stops when the
        // view goes away. withChatId must come before reloadUsers.
        viewModel = new ViewModelProvider(this).get(ChatUsersPresenter.class);
        getLifecycle().addObserver(viewModel);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), state -> onViewModelState((UsersEvent) state));
        viewModel.withChatId(chatId).reloadUsers();
    }

    private void bindViews() {
        avatarView = (ImageView) findViewInScreen(R.id.info_avatar);
        verifiedView = (ImageView) findViewInScreen(R.id.info_verified);
        titleView = (TextView) findViewInScreen(R.id.info_title);
        membersCountView = (TextView) findViewInScreen(R.id.info_members_count);
        descriptionView = (TextView) findViewInScreen(R.id.info_description);
        typeView = (TextView) findViewInScreen(R.id.info_type);
        closeLabelView = (TextView) findViewInScreen(R.id.info_close_label);
        blockLabelView = (TextView) findViewInScreen(R.id.info_block_label);
        linksView = (TextView) findViewInScreen(R.id.info_links);
        adminContainer = (LinearLayout) findViewInScreen(R.id.info_admin_container);
        closeContainer = (RelativeLayout) findViewInScreen(R.id.info_close_container);
        blockContainer = (RelativeLayout) findViewInScreen(R.id.info_block_container);
        membersContainer = (RelativeLayout) findViewInScreen(R.id.info_members_container);
        muteSwitch = (SwitchCompat) findViewInScreen(R.id.info_mute_switch);
        progressBar = (ProgressBar) findViewInScreen(R.id.info_progress);

        findViewInScreen(R.id.info_back_button).setOnClickListener(this::onBackClicked);

        // If the chat is missing, the screen closes and none of the remaining views are filled.
        ChatDialog chat = chatRepository.getDialogById(chatId);
        if (chat == null) {
            goBack();
            return;
        }

        // A private chat is not treated as admin, whatever its permissions.
        boolean isAdmin = !chat.isPrivate() && chat.hasPermissionAdmin();

        TextStyler.applyText(titleView, chat.name);
        // Invite and add-member taps are wired, and the title tinted, only for admins of a chat
        // that is not closed.
        if (isAdmin && !chat.isClosed()) {
            TextStyler.setTextColorRes(titleView, R.color.info_danger);
            findViewInScreen(R.id.info_invite_button).setOnClickListener(this::onInviteClicked);
            findViewInScreen(R.id.info_members_count).setOnClickListener(this::onAddMemberClicked);
        }

        setVisible(verifiedView, chat.isVerified());
        TextStyler.applyText(descriptionView, chat.description);
        TextStyler.applyText(linksView, chat.links);
        ImageRequest.fromDialog(chat).into(avatarView).start();

        setVisible(membersCountView, chat.isChannel() || chat.isGroup());
        // Starts from the chat's totalUsers; showUsers later replaces it with the size of the
        // loaded list.
        membersCountView.setText(getString(R.string.info_members_count_format, String.valueOf(chat.totalUsers)));

        // Actions are available only after subscribing
        if (chat.isPreSubscribe()) {
            return;
        }

        showViews(adminContainer);

        // The checked state is set before the listener is attached, so showing the current mute
        // state does not call setDialogMuted.
        muteSwitch.setChecked(chat.isMuted());
        muteSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onMuteChanged(chat, buttonView, isChecked));

        // Private chats, and chats that are neither channel nor group, keep the default label.
        int typeId = R.string.info_type_default;
        if (!chat.isPrivate()) {
            if (chat.isChannel()) {
                typeId = R.string.info_type_channel;
            } else if (chat.isGroup()) {
                typeId = R.string.info_type_group;
            }
        }
        typeView.setText(typeId);
        typeView.setOnClickListener(v -> onTypeClicked(chat, v));

        // The close row is for admins only; its label offers reopening when the chat is already
        // closed.
        if (isAdmin) {
            closeLabelView.setText(chat.isClosed() ? R.string.info_label_reopen : R.string.info_label_close);
            showViews(closeContainer);
            closeContainer.setOnClickListener(v -> onCloseClicked(chat, v));
        }

        // Block and report rows appear only for a private chat whose user is found through
        // chat.titleUser.
        if (chat.isPrivate()) {
            ChatUser user = chatRepository.getUserById(chat.titleUser);
            if (user != null) {
                boolean banned = userBanManager.isBanned(user);
                blockLabelView.setText(banned ? R.string.info_label_unblock : R.string.info_label_block);
                showViews(blockContainer);
                blockContainer.setOnClickListener(v -> onBlockClicked(user, chat, v));

                TextStyler.setTextColorRes(titleView, banned ? Integer.valueOf(R.color.info_banned) : null);

                showViews(membersContainer);
                membersContainer.setOnClickListener(v -> onReportClicked(user, v));
            }
        }
    }

    /**
     * Label and title colour are read back from BannedUsers rather than taken from result, so they
     * show the state it now holds. A false result adds a toast, and onToggle runs either way.
     */
    private void onBanToggled(ChatUser user, DoneCallback onToggle, Boolean result) {
        Animations.pulse(getScreenView(), 100);
        hideViews(progressBar);
        blockLabelView.setText(userBanManager.isBanned(user) ? R.string.info_label_unblock : R.string.info_label_block);
        TextStyler.setTextColorRes(titleView, userBanManager.isBanned(user) ? Integer.valueOf(R.color.info_banned) : null);
        if (!result) {
            showToastRes(R.string.info_message_block_failed);
        }
        if (onToggle != null) {
            onToggle.onDone();
        }
    }

    // Events

    private void onViewModelState(UsersEvent state) {
        // Other state types are ignored.
        switch (state.type) {
            case USERS_LOADED:
                showUsers((List<ChatUser>) state.payload);
                break;

            case LOADING:
                showViews(progressBar);
                break;

            case ACCESS_SET_BANNED:
                showToastRes(R.string.info_message_access_banned);
                break;
        }
    }

    private void onBackClicked(View view) {
        goBack();
    }

    private void onInviteClicked(View view) {
        openInviteDialog();
    }

    private void onAddMemberClicked(View view) {
        openInviteDialog();
    }

    private void onMuteChanged(ChatDialog dialog, CompoundButton button, boolean isChecked) {
        chatRepository.setDialogMuted(dialog, isChecked);
    }

    private void onTypeClicked(ChatDialog dialog, View view) {
        chatRepository.requestDialogSync(dialog);
        router.onDataReceived(new ChatTypeMapper().map(dialog.type));
        goBack();
    }

    /**
     * A closed chat is passed to unpublishDialog and any other to publishDialog; both cases then
     * leave the screen.
     */
    private void onCloseClicked(ChatDialog dialog, View view) {
        if (dialog.isClosed()) {
            chatRepository.unpublishDialog(chatId);
        } else {
            chatRepository.publishDialog(chatId);
        }
        goBack();
    }

    /**
     * Banning asks for confirmation first, while lifting a ban happens at once.
     */
    private void onBlockClicked(ChatUser user, ChatDialog dialog, View view) {
        if (!userBanManager.isBanned(user)) {
            confirmBan(user, dialog);
        } else {
            applyUserState(user);
        }
    }

    private void onReportClicked(ChatUser user, View view) {
        openUserDialog(user);
    }

    /**
     * The chat is deleted only from the ban callback, after the ban result has been shown.
     */
    private void onConfirmBlock(ChatUser user, ChatDialog dialog, DialogInterface dialogInterface, int i) {
        toggleUserBan(user, () -> deleteChat(dialog));
        dialogInterface.dismiss();
    }

    private void onCancelBlock(ChatUser user, DialogInterface dialogInterface, int i) {
        applyUserState(user);
        dialogInterface.dismiss();
    }

    /**
     * Shows the chatLeaver notice and asks ChatManager to sync the dialog.
     */
    private void deleteChat(ChatDialog dialog) {
        chatLeaver.show();
        chatRepository.requestDialogSync(dialog);
    }

    /**
     * option is the row index in showRoleMenu's item list. The menu closes first, and the dialog
     * is looked up again in case it is gone by now.
     */
    private void onActionSelected(ChatMember user, DialogInterface dialog, int option) {
        dialog.dismiss();
        ChatDialog chatDialog = chatRepository.getDialogById(chatId);
        // Choosing the admin row (option 0) needs admin permission on the chat.
        if (chatDialog == null
                || option == 0 && !chatDialog.hasPermissionAdmin()) {
            return;
        }
        // The last row, remove, sends the member to requestDialogUser instead of setting a role.
        if (option == 4) {
            chatRepository.requestDialogUser(chatDialog, user);
            return;
        }
        int newRole;
        // Rows 0 to 3 map to role values 7, 3, 1 and 0. showRoleMenu uses the reverse mapping, so
        // both must change together.
        switch (option) {
            case 0: newRole = 7; break;
            case 1: newRole = 3; break;
            case 2: newRole = 1; break;
            case 3: newRole = 0; break;
            default: return;
        }
        chatRepository.setUserRole(chatDialog, user, newRole);
    }

    // Actions

    private void showUsers(List<ChatUser> users) {
        hideViews(progressBar);
        Animations.fadeIn(getListView());
        membersAdapter.setItems(users);
        // The shown count is the list size. For example, 10 loaded users display as 10.
        membersCountView.setText(getString(R.string.info_members_count_format, String.valueOf(users.size())));
    }

    /**
     * Opens the members editor for one role of this chat.
     */
    private void showEditor(ChatMember.MemberRole role) {
        ChatMembersDialog dialog = new ChatMembersDialog()
                .setChatId(chatId).setRole(role).setCancelCallback(this::onDialogDismissed);
        dialog.show(getParentFragmentManager(), dialog.getFragmentTag());
    }

    /**
     * The positive block button only toggles the ban. The negative ban-and-delete button toggles
     * it and, once BannedUsers answers, deletes the chat.
     */
    private void confirmBan(ChatUser user, ChatDialog dialog) {
        new MaterialAlertDialogBuilder(requireContext(), R.style.ChatInfoDialog)
                .setMessage(getString(R.string.info_ban_message_format, user.name))
                .setPositiveButton(R.string.info_label_block, (d, w) -> onCancelBlock(user, d, w))
                .setNegativeButton(R.string.info_label_ban_and_delete, (d, w) -> onConfirmBlock(user, dialog, d, w))
                .show();
    }

    private void showRoleMenu(ChatMember member) {
        // Members the presenter says cannot be edited get no menu.
        if (!viewModel.canEditUser(member)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // The first rights value picks the preselected row: 7, 3 and 1 select rows 0, 1 and 2, and
        // any other value, such as 5, selects row 3.
        int userRole = member.getRights()[0];
        int selectedItem = 3;
        switch (userRole) {
            case 7: selectedItem = 0; break;
            case 3: selectedItem = 1; break;
            case 1: selectedItem = 2; break;
        }

        // Row order must match the switch above and the option numbers in onActionSelected.
        CharSequence[] items = new CharSequence[] {
                getString(R.string.info_role_admin), getString(R.string.info_role_editor),
                getString(R.string.info_role_commenter), getString(R.string.info_role_reader),
                getString(R.string.info_remove_role) };

        builder.setTitle(R.string.info_role_menu_title)
                .setSingleChoiceItems(items, selectedItem, (d, w) -> onActionSelected(member, d, w));
        builder.setNegativeButton(R.string.info_button_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used for both the invite button and taps on the member count.
     */
    private void openInviteDialog() {
        ChannelEditFragment addMemberFragment = new ChannelEditFragment()
                .setChatId(chatId).setDismissListener(this::onDialogDismissed);
        addMemberFragment.show(getParentFragmentManager(), addMemberFragment.getFragmentTag());
    }

    private void openUserDialog(ChatUser user) {
        UserInfoSheet fragment = new UserInfoSheet().setUser(user);
        fragment.show(getParentFragmentManager(), fragment.tag());
    }
}
