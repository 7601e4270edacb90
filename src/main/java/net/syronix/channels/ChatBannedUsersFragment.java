/*
 * Shows banned chat users with search and unban. onViewCreated checks login, wires the views,
 * subscribes to the view model's banned-user list and asks it to load. Each list emission toggles
 * the empty view and submits the list to the adapter. Search text reaches the view model through
 * SearchTextWatcher and searchQueryChanged. Tapping a row opens a confirm dialog whose positive
 * button calls unban, and a failed result shows a toast. accountInfo and chatNotifier are not
 * assigned here and must be set before onViewCreated and onResume read them.
 */
package net.syronix.channels;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;
import java.util.Objects;

import unnamed.AccountInfo;
import unnamed.BannedUsersViewModel;
import unnamed.BaseItemAdapter;
import unnamed.ChatNotifier;
import unnamed.ImageRequest;
import unnamed.PromptPopup;
import unnamed.SearchTextWatcher;
import unnamed.NetworkState2;
import unnamed.ViewAnimations;

public class ChatBannedUsersFragment extends BannedUsersHiltBase {
    AccountInfo accountInfo;
    ChatNotifier chatNotifier;
    /**
     * Created in setupViews. onUsersLoaded needs it, which is why observeUsers runs after
     * setupViews.
     */
    private ChatBannedUsersFragment.BannedUsersAdapter adapter;
    private BannedUsersViewModel bannedUsersViewModel;
    private ImageView clearButton;
    private View emptyView;
    private EditText searchEdit;

    private class BannedUsersAdapter extends BaseItemAdapter {
        private BannedUsersAdapter() {
        }

        /**
         * Contents count as the same whenever the ids match, whatever the name or login.
         */
        @Override
        protected boolean areContentsTheSame(Object item, Object otherItem) {
            return hasSameId((ChatUser) item, (ChatUser) otherItem);
        }

        @Override
        protected boolean areItemsTheSame(Object item, Object otherItem) {
            // Item identity uses ChatUser.equals through Objects.equals, which also treats two
            // nulls as the same.
            return isSameUser((ChatUser) item, (ChatUser) otherItem);
        }

        @Override
        protected UserViewHolder onCreateItemHolder(View view, int i) {
            return new UserViewHolder(view);
        }

        @Override
        protected int getItemLayout(int i) {
            return R.layout.item_banned_user;
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, Object item) {
            bindUser((UserViewHolder) holder, (ChatUser) item);
        }

        protected boolean isSameUser(ChatUser chatUser, ChatUser chatUser2) {
            return Objects.equals(chatUser, chatUser2);
        }

        protected boolean hasSameId(ChatUser chatUser, ChatUser chatUser2) {
            // Dereferences both users, so neither may be null.
            return chatUser.id == chatUser2.id;
        }

        protected void bindUser(UserViewHolder userViewHolder, ChatUser chatUser) {
            userViewHolder.bind(chatUser);
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatarView;
            private final AppCompatTextView loginView;
            private final AppCompatTextView nameView;

            public UserViewHolder(View view) {
                super(view);
                this.nameView = (AppCompatTextView) view.findViewById(R.id.user_name);
                this.loginView = (AppCompatTextView) view.findViewById(R.id.user_login);
                this.avatarView = (ImageView) view.findViewById(R.id.user_avatar);
            }

            private void handleUnbanClick(ChatUser chatUser, View view) {
                ChatBannedUsersFragment.this.showUnbanDialog(chatUser);
            }

            public void bind(ChatUser chatUser) {
                ImageRequest.of(chatUser).into(this.avatarView).start();
                this.nameView.setText(chatUser.name);
                this.loginView.setText(chatUser.login);
                // The listener is reset on every bind, so a recycled holder opens the dialog for
                // the user it now shows.
                this.itemView.setOnClickListener(view -> handleUnbanClick(chatUser, view));
            }
        }
    }

    // Entry point for the search field's text watcher.
    public static void searchQueryChanged(ChatBannedUsersFragment fragment, String query) {
        fragment.onSearchQueryChanged(query);
    }

    /**
     * Prompts only when logged out and in the one-pane layout. Confirming calls retry, which
     * notifies chatNotifier.
     */
    private void checkLoginState() {
        if (!this.accountInfo.hasAccount() && !new NetworkState2().isDualPane()) {
            // requireView succeeds because this runs from onViewCreated, after the view exists.
            new PromptPopup(requireActivity(), requireContext(), requireView()).setTitle(R.string.login_required).setImage(R.drawable.ic_login).show(() -> retry());
        }
    }

    private void observeUsers() {
        // The view model is scoped to the fragment, while the observer uses the view lifecycle so
        // updates stop once the view is destroyed.
        this.bannedUsersViewModel = (BannedUsersViewModel) new ViewModelProvider(this).get(BannedUsersViewModel.class);
        this.bannedUsersViewModel.getBannedUsers().observe(getViewLifecycleOwner(), list -> onUsersLoaded((List) list));
    }

    private void onClearClicked(View view) {
        // Clearing the text fires the watcher, which hides the clear button and searches with an
        // empty query.
        this.searchEdit.setText("");
    }

    private void onSearchQueryChanged(String query) {
        // The fade runs on every change, then visibility hides the button again when the query is
        // empty.
        ViewAnimations.fadeIn(this.clearButton, 100);
        setViewVisible(this.clearButton, !TextUtils.isEmpty(query));
        this.bannedUsersViewModel.search(query);
    }

    private void onUnbanResult(Boolean success) {
        // Only a failed unban produces feedback here.
        if (!success) {
            showToastRes(R.string.unban_failed);
        }
    }

    private void onUsersLoaded(List<ChatUser> list) {
        // The list is submitted even when empty, so the rows clear while the empty view shows.
        setViewVisible(this.emptyView, list.isEmpty());
        this.adapter.submitList(list);
    }

    private void retry() {
        this.chatNotifier.notifyChanged();
    }

    private void showUnbanDialog(ChatUser chatUser) {
        // The user's name is formatted into the confirmation message.
        MaterialAlertDialogBuilder positiveButton = new MaterialAlertDialogBuilder(requireContext()).setMessage(getString(R.string.unban_user_message, chatUser.name)).setPositiveButton(getString(R.string.unban), (dialogInterface, i) -> unbanUser(chatUser, dialogInterface, i));
        positiveButton.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    private void unbanUser(ChatUser chatUser, DialogInterface dialogInterface, int i) {
        // The dialog and button index are unused. The view model reports the result through the
        // callback.
        this.bannedUsersViewModel.unban(chatUser, success -> onUnbanResult((Boolean) success));
    }

    private void setupViews() {
        this.emptyView = findViewInRoot(R.id.empty_view);
        this.clearButton = (ImageView) findViewInRoot(R.id.clear_button);
        this.clearButton.setOnClickListener(view -> onClearClicked(view));
        this.searchEdit = (EditText) findViewInRoot(R.id.search_edit);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        RecyclerView recyclerView = (RecyclerView) findViewInRoot(R.id.users_list);
        // No item animator, so list updates apply without animation.
        recyclerView.setItemAnimator(null);
        this.adapter = new ChatBannedUsersFragment.BannedUsersAdapter();
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a logged-out user always sees the login-required title.
        if (!this.accountInfo.hasAccount()) {
            setTitleRes(R.string.login_required);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_banned_users, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: setupViews creates the adapter before observeUsers subscribes, and
        // observeUsers assigns the view model that load() is then called on.
        checkLoginState();
        setupViews();
        observeUsers();
        this.bannedUsersViewModel.load();
    }
}
