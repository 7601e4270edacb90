/*
 * Dialog showing the chat service's current user (avatar, display name, "@login") with profile,
 * handle, message, add, block and report actions. Callers configure it through chainable setters
 * before it is shown. onCreateView inflates and stores the root view, and onViewCreated then fills
 * in data and listeners through bindViews. Each action except profile runs an optional stored
 * callback, and every action then dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.mql5channels.R;

public class ChatUserFragment extends DialogFragment {
    /**
     * Must be set before onViewCreated; it supplies the user and login that are shown.
     */
    private ChatManager chatService;
    /**
     * Optional callbacks; a null value makes the matching button only dismiss the dialog.
     */
    private CancelCallback onAddClick;
    private CancelCallback onBlockClick;
    private CancelCallback onHandleClick;
    private CancelCallback onReportClick;
    /**
     * Set in onCreateView and read by bindViews, so it is only valid after inflation.
     */
    private View rootView;
    private TextView handleView;
    private TextView nameView;
    private ImageView avatarView;

    private ChatUser getChatUser() {
        return this.chatService.getCurrentUser();
    }

    private String getUserName() {
        // UserNames.displayName derives the name from the current user, which may be null.
        return UserNames.displayName(getChatUser());
    }

    private String getUserLogin() {
        return this.chatService.getCurrentLogin();
    }

    private void onProfileClick(View view) {
        // Profile only closes the dialog; no callback is attached to it.
        dismiss();
    }

    private void onHandleClicked(View view) {
        if (this.onHandleClick != null) {
            this.onHandleClick.run();
        }
        dismiss();
    }

    private void onMessageClick(View view) {
        if (this.onHandleClick != null) {
            this.onHandleClick.run();
        }
        dismiss();
    }

    private void onAddClicked(View view) {
        if (this.onAddClick != null) {
            this.onAddClick.run();
        }
        dismiss();
    }

    private void onBlockClicked(View view) {
        if (this.onBlockClick != null) {
            this.onBlockClick.run();
        }
        dismiss();
    }

    private void onReportClicked(View view) {
        if (this.onReportClick != null) {
            this.onReportClick.run();
        }
        dismiss();
    }

    /**
     * Returns this so calls chain, e.g. new
     * ChatUserFragment().setChatService(m).setOnBlockClick(cb).
     */
    public ChatUserFragment setChatService(ChatManager chatManager) {
        this.chatService = chatManager;
        return this;
    }

    public ChatUserFragment setOnAddClick(CancelCallback callback) {
        this.onAddClick = callback;
        return this;
    }

    public ChatUserFragment setOnBlockClick(CancelCallback callback) {
        this.onBlockClick = callback;
        return this;
    }

    public ChatUserFragment setOnHandleClick(CancelCallback callback) {
        this.onHandleClick = callback;
        return this;
    }

    public ChatUserFragment setOnReportClick(CancelCallback callback) {
        this.onReportClick = callback;
        return this;
    }

    /**
     * Without a chat service, no view is looked up and no click listener is attached. Needs
     * rootView, which onCreateView assigns.
     */
    protected void bindViews() {
        if (this.chatService == null) {
            return;
        }
        this.avatarView = (ImageView) this.rootView.findViewById(R.id.avatar);
        this.nameView = (TextView) this.rootView.findViewById(R.id.name);
        this.handleView = (TextView) this.rootView.findViewById(R.id.login);
        ChatUser currentUser = this.chatService.getCurrentUser();
        if (currentUser != null) {
            // The avatar load is skipped for a null user, while name and login are still filled
            // in.
            ImageRequest.of(currentUser).into(this.avatarView).start();
        }
        this.nameView.setText(getUserName());
        // Prefixes the login with "@", e.g. login trader1 shows as @trader1; a null login prints
        // as @null.
        this.handleView.setText(String.format("%s%s", "@", getUserLogin()));
        this.rootView.findViewById(R.id.profile).setOnClickListener(view -> onProfileClick(view));
        this.handleView.setOnClickListener(view -> onHandleClicked(view));
        this.rootView.findViewById(R.id.message).setOnClickListener(view -> onMessageClick(view));
        this.rootView.findViewById(R.id.add).setOnClickListener(view -> onAddClicked(view));
        this.rootView.findViewById(R.id.block).setOnClickListener(view -> onBlockClicked(view));
        this.rootView.findViewById(R.id.report).setOnClickListener(view -> onReportClicked(view));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // itself.
        View root = layoutInflater.inflate(R.layout.chat_user, viewGroup, false);
        this.rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // bindViews runs after onCreateView has stored rootView and after the superclass setup.
        super.onViewCreated(view, bundle);
        bindViews();
    }

}
