/*
 * Bottom sheet for picking chat members for one role. It binds its views first, then wires a
 * ChatUsersPresenter whose LiveData events drive the member summary, the search results and the
 * error messages. Typing queues a debounced search, and checkbox clicks add or remove users in the
 * presenter. The fluent setters must run before setup, because setupScreen reads chatId, role and
 * initialUsers. With chatId -1 the invite button builds a merged member list locally and hands it
 * to the result callback; otherwise the presenter commits the changes and a 2-second timer then
 * runs the cancel path.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUsersPresenter;
import net.syronix.channels.UsersEvent;
import net.syronix.mql5channels.R;

public class ChatMembersDialog extends BaseFragment {

    /**
     * Filled by injectIfNeeded; in this class it is read only by loadChat to look up the chat by
     * id.
     */
    ChatManager chatController;

    private ChatUsersPresenter viewModel;

    private ChatDialog chatDialog;

    private TextView   titleView;
    private TextView   memberCountView;
    private EditText   searchEdit;
    private ImageView  clearButton;
    private TextView   usersCountView;
    private RecyclerView usersList;
    private UserAdapter      adapter;
    private Button inviteButton;
    private View progressView;
    private View hintView;

    /**
     * -1 marks the case with no existing chat: nothing is loaded, and submitChanges returns a list
     * through resultCallback instead of committing. Left unset it is 0, which takes the load path.
     */
    private long chatId;
    private MessageListener resultCallback;
    private CancelCallback  cancelCallback;
    /**
     * Raw list of ChatMember objects given through setInitialUsers. It seeds the presenter,
     * filters the search results and is the base of the local merge in submitChanges.
     */
    private List                      initialUsers;
    /**
     * Role being edited, ADMIN unless setRole changes it. It sets the title, the presenter filter
     * and the role given to pending changes.
     */
    private ChatMember.MemberRole role = ChatMember.MemberRole.ADMIN;

    /**
     * Kept as fields so the same instances can be cancelled later: removeCallbacks matches by
     * identity, and a fresh method reference would be a new object that never matches.
     */
    private final Runnable searchRunnable = this::search;
    private final Runnable timeoutRunnable = this::onCancel;

    // Entry point for SearchTextWatcher
    public static void onSearchTextChanged(ChatMembersDialog dialog, String text) {
        dialog.onSearchChanged(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_users_dialog;
    }

    @Override
    protected void injectIfNeeded() {
        ((ChatMembersDialog_GeneratedInjector) generatedComponent()).injectChatMembersDialog(this);
    }

    @Override
    public String getFragmentTag() {
        return ChatMembersDialog.class.getSimpleName();
    }

    /**
     * Views are bound before the presenter is wired, because the presenter's events write into
     * those views.
     */
    @Override
    protected void setupScreen() {
        bindViews();
        setupViewModel();
        if (chatId != -1) {
            loadChat();
            loadUsers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchEdit != null) {
            searchEdit.removeCallbacks(searchRunnable);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dragging is turned off once the sheet is shown, so it cannot be dragged closed.
        dialog.setOnShowListener(dialogInterface -> {
            if (dialogInterface instanceof BottomSheetDialog) {
                final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                bottomSheetDialog.getBehavior().setDraggable(false);
            }
        });
        return dialog;
    }

    /**
     * An id that ChatManager does not know dismisses the screen.
     */
    private boolean loadChat() {
        chatDialog = chatController.getDialogById(chatId);
        if (chatDialog == null) {
            dismiss();
            return false;
        }
        return true;
    }

    private void setupViewModel() {
        // The presenter is scoped to this fragment. Events are observed with the view lifecycle
        // owner, so observation ends when the view is destroyed.
        viewModel = new ViewModelProvider(this).get(ChatUsersPresenter.class);
        getLifecycle().addObserver(viewModel);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), event -> handleEvent((UsersEvent) event));
        // Chat id and role filter are always passed; initial users only when they were supplied.
        viewModel.withChatId(chatId).withFilter(role);
        if (initialUsers != null) {
            viewModel.withUsers(initialUsers);
        }
    }

    private void bindViews() {
        findView(R.id.members_close_button).setOnClickListener(view -> onCloseClick(view));

        titleView = (TextView) findView(R.id.members_title);
        // The title depends on role, so setRole must be called before the view is created.
        titleView.setText(MemberRoles.getTitle(role));

        memberCountView = (TextView) findView(R.id.members_selected_users);

        searchEdit = (EditText) findView(R.id.members_search_edit);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        clearButton = (ImageView) findView(R.id.members_search_clear);
        clearButton.setOnClickListener(view -> onClearClick(view));

        hintView = findView(R.id.members_search_progress);
        usersCountView = (TextView) findView(R.id.members_users_count);
        usersList = (RecyclerView) findView(R.id.members_users_list);
        usersList.setItemAnimator(null);
        adapter = new UserAdapter();
        usersList.setAdapter(adapter);
        progressView = findView(R.id.members_progress);
        inviteButton = (Button) findView(R.id.members_invite_button);
        inviteButton.setOnClickListener(view -> onInviteClick(view));
    }

    private void handleEvent(@NonNull UsersEvent event) {
        // USERS_LOADED and USERS_CHANGED both refresh the member summary, but only USERS_LOADED
        // sorts first. Search results go to the list. Two of the failure types format their error
        // text with the payload string.
        switch (event.type) {
            case USERS_LOADED:
                showUsers((List) event.payload, true);
                break;
            case USERS_CHANGED:
                showUsers((List) event.payload, false);
                break;
            case INVITE_FAIL_BANNED:
                showError(R.string.members_invite_banned_error);
                break;
            case INVITE_TO_GROUP_FAIL:
                showError(R.string.members_invite_group_error, (String) event.payload);
                break;
            case INVITE_TO_CHANNEL_FAIL:
                showError(R.string.members_invite_channel_error, (String) event.payload);
                break;
            case USERS_TO_ADD_COUNT_CHANGED:
                setInviteEnabled((boolean) event.payload);
                break;
            case SEARCH_USERS_LOADED:
                showSearchResults((List) event.payload);
                break;
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onSearchChanged(String text) {
        // Each keystroke resets a 500 ms timer, so a burst of typing yields one search: typing
        // "anna" quickly posts four times, but search runs once, 500 ms after the last key. The
        // hint appears from 3 characters, the same threshold search uses.
        setVisible(hintView, text.length() >= 3);
        setVisible(clearButton, !TextUtils.isEmpty(text));
        showView(inviteButton);
        searchEdit.removeCallbacks(searchRunnable);
        searchEdit.postDelayed(searchRunnable, 500);
    }

    private void onClearClick(View view) {
        searchEdit.setText("");
    }

    private void onInviteClick(View view) {
        submitChanges();
    }

    /**
     * Runs as the commit timeout: it notifies cancelCallback when one is set, then dismisses.
     */
    private void onCancel() {
        if (cancelCallback != null) {
            cancelCallback.run();
        }
        dismiss();
    }

    private void loadUsers() {
        viewModel.reloadUsers();
    }

    private void setInviteEnabled(boolean enabled) { inviteButton.setEnabled(!enabled); }

    /**
     * Show search results
     *
     * @param users user list
     */
    private void showSearchResults(@NonNull List users) {
        if (initialUsers != null) {
            final ListIterator<ChatMember> iterator = users.listIterator();
            while (iterator.hasNext()) {
                final ChatMember user = iterator.next();
                for (final ChatMember removeUser : (List<ChatMember>) initialUsers) {
                    if (user.getRole() != removeUser.getRole()
                            && user.id == removeUser.id) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        hide(hintView);
        // Scrolling to the top keeps the start of each new result set in view.
        adapter.submitList((List) users);
        usersList.scrollToPosition(0);
    }

    /**
     * Show user list
     */
    private void showUsers(@NonNull List users, boolean updateSearch) {
        if (updateSearch) {
            viewModel.sortUsers(users, role);
        }

        TextViewUtils.setLimit(memberCountView, 100);
        TextStyler.applyText(memberCountView, viewModel.joinNames(users));
        updateMemberCount();
        hide(hintView);
    }

    /**
     * Local path, taken for chatId -1 with a callback. It removes this role's group-2 entries,
     * inserts the pending changes with their role set, recomputes the group-1 positions, hands the
     * list to the callback and dismisses.
     */
    private void submitChanges() {
        if (chatId == -1 && resultCallback != null) {
            final List<ChatMember> pendingChanges = viewModel.getPendingChanges();
            for (final ChatMember member : pendingChanges) {
                member.setRole(role);
            }
            // Works on a copy, so initialUsers keeps its order, and initialUsers must be non-null
            // on this path. The ChatMember objects themselves are shared, so the setRole and
            // setPosition changes reach the caller's instances.
            final List<ChatMember> chatMembers = new ArrayList<>(initialUsers);

            final ListIterator<ChatMember> removeIterator = chatMembers.listIterator();
            while (removeIterator.hasNext()) {
                final ChatMember user = removeIterator.next();
                if (user.getGroup() == 2 && user.getRole() == role) {
                    removeIterator.remove();
                }
            }

            // addIndex is the last index of a group-1 member in this role. With role ADMIN, [G1
            // ADMIN, G2 ADMIN, G1 MOD] becomes [G1 ADMIN, G1 MOD] after removal, so addIndex is 0
            // and the pending members go in at index 1. With no match, addIndex stays 0 and they
            // are still inserted at index 1.
            int addIndex = 0;
            for (int i = 0; i < chatMembers.size(); i++) {
                final ChatMember member = chatMembers.get(i);
                if (member.getGroup() == 1 && member.getRole() == role) {
                    addIndex = i;
                }
            }

            for (final ChatMember member : chatMembers) {
                if (member.getGroup() == 1) {
                    if (member.getRole() == ChatMember.MemberRole.ADMIN) {
                        member.setPosition(0);
                    } else if (member.getRole() == ChatMember.MemberRole.MODERATOR) {
                        member.setPosition(0);
                    } else if (member.getRole() == ChatMember.MemberRole.WRITER) {
                        member.setPosition(0);
                    } else {
                        member.setPosition(0);
                    }
                }
            }

            chatMembers.addAll(addIndex + 1, pendingChanges);

            // Counts the group-2 entries per role over the merged list, pending members included.
            int admins = 0;
            int moderators = 0;
            int writers = 0;
            int members = 0;

            for (int i = 0; i < chatMembers.size(); i++) {
                final ChatMember member = chatMembers.get(i);
                if (member.getGroup() == 2) {
                    if (member.getRole() == ChatMember.MemberRole.ADMIN) {
                        admins++;
                    } else if (member.getRole() == ChatMember.MemberRole.MODERATOR) {
                        moderators++;
                    } else if (member.getRole() == ChatMember.MemberRole.WRITER) {
                        writers++;
                    } else {
                        members++;
                    }
                }
            }

            // Each group-1 member's position becomes the count of group-2 entries in its role;
            // with 3 group-2 writers, a group-1 WRITER gets 3. Roles other than ADMIN, MODERATOR
            // and WRITER use the members count.
            for (final ChatMember member : chatMembers) {
                if (member.getGroup() == 1) {
                    if (member.getRole() == ChatMember.MemberRole.ADMIN) {
                        member.setPosition(admins);
                    } else if (member.getRole() == ChatMember.MemberRole.MODERATOR) {
                        member.setPosition(moderators);
                    } else if (member.getRole() == ChatMember.MemberRole.WRITER) {
                        member.setPosition(writers);
                    } else {
                        member.setPosition(members);
                    }
                }
            }

            if (resultCallback != null) {
                resultCallback.onEvent(chatMembers);
            }

            dismiss();
            return;
        }

        // Remote path: a progress view replaces the invite button while the presenter commits. If
        // the screen is still showing after 2000 ms, onCancel runs the cancel callback and
        // dismisses.
        showView(progressView);
        hide(inviteButton);
        viewModel.commitChanges();
        requireView().postDelayed(this.timeoutRunnable, 2000);
    }

    /**
     * Text shorter than 3 characters sends no query, so the previous results stay on screen.
     */
    private void search() {
        final String text = searchEdit.getText().toString();
        if (text.length() >= 3) {
            viewModel.search(text);
        }
    }

    /**
     * The setters return this for chaining and must run before the view is created, because
     * setupScreen reads the values they set.
     */
    @NonNull
    public ChatMembersDialog setCallback(MessageListener callback) {
        resultCallback = callback;
        return this;
    }

    @NonNull
    public ChatMembersDialog setChatId(long id) {
        chatId = id;
        return this;
    }

    @NonNull
    public ChatMembersDialog setCancelCallback(final CancelCallback callback) {
        cancelCallback = callback;
        return this;
    }

    @NonNull
    public ChatMembersDialog setInitialUsers(List list) {
        initialUsers = list;
        return this;
    }

    @NonNull
    public ChatMembersDialog setRole(final ChatMember.MemberRole value) {
        role = value;
        return this;
    }

    /**
     * Shows how many users the presenter holds. It is called after every list update and every
     * checkbox toggle.
     */
    private void updateMemberCount() {
        usersCountView.setText(String.format(Locale.getDefault(), getString(R.string.members_selected_count_format), String.valueOf(viewModel.getUsers().size())));
    }

    private class UserAdapter extends BaseItemAdapter {

        @Override
        protected int getItemLayout(int position) {
            return R.layout.user_select_item;
        }

        @Override
        protected boolean areItemsTheSame(Object oldItem, Object newItem) {
            return isSameContent((ChatMember) oldItem, (ChatMember) newItem);
        }

        @Override
        protected boolean areContentsTheSame(Object oldItem, Object newItem) {
            return isSameId((ChatMember) oldItem, (ChatMember) newItem);
        }

        protected boolean isSameContent(
                @NonNull final ChatMember oldItem,
                @NonNull final ChatMember newItem) {
            return Objects.equals(oldItem, newItem);
        }

        protected boolean isSameId(
                @NonNull final ChatMember oldItem,
                @NonNull final ChatMember newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, Object item) {
            bindUser((UserViewHolder) holder, (ChatMember) item);
        }

        protected void bindUser(@NonNull final UserViewHolder holder, @NonNull final ChatMember user) {
            holder.bind(user);
        }

        @Override
        protected UserViewHolder onCreateItemHolder(View view, int viewType) {
            return new UserViewHolder(view);
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageView  avatarView;
            private CheckBox   checkBox;

            public UserViewHolder(@NonNull final View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.members_user_name);
                avatarView = itemView.findViewById(R.id.members_user_avatar);
                checkBox = itemView.findViewById(R.id.members_user_checkbox);
            }

            /**
             * Reads the checkbox state after the click has toggled it, so checked means add and
             * unchecked means remove.
             */
            private void onCheckChanged(ChatMember user, View view) {
                if (checkBox.isChecked()) {
                    viewModel.addUser(user);
                } else {
                    viewModel.removeUser(user);
                }
                updateMemberCount();
            }

            public void bind(ChatMember user) {
                // Each row is labelled "name (login)".
                nameView.setText(String.format(Locale.getDefault(), "%s (%s)", user.name, user.login));
                // bind image
                ImageRequest.of(user)
                        .into(avatarView)
                        .start();
                // bind checkbox
                checkBox.setChecked(viewModel.containsUser(user));
                // A click listener, not a change listener, so the setChecked call during binding
                // never adds or removes users. Each bind installs a listener for the current user,
                // which keeps recycled holders correct.
                checkBox.setOnClickListener(view -> onCheckChanged(user, view));
            }
        }
    }
}
