/*
 * Lets the user pick a conversation either to forward an existing message to or to share text or a
 * file into. onViewCreated reads the arguments, attaches a DialogListAdapter and fills it once
 * with the dialogs the user may write in. A tap on a dialog forwards when a forward_message_id
 * argument was given and shares otherwise. Both paths navigate to the chat dialog screen with the
 * chosen chat_id, popping the back stack to the session's start destination. The navigation action
 * is chosen by whether accountMode reports availability.
 */
package net.syronix.channels;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AccountInfo;
import unnamed.AttachmentCallback;
import unnamed.BannedUsers;
import unnamed.ChatNotifier;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.SnackbarBuilder;

/**
 * Выбор разговора для пересылки сообщения или отправки контента
 */

public class ChatShareContentFragment extends BaseChatShareFragment {

    /**
     * -1 means there is no message to forward; readArguments uses the same default, so missing
     * arguments select sharing mode.
     */
    private long forwardMessageId = -1;
    private String shareText;
    private Uri shareFileUri;
    /**
     * Starts as the share title and is switched to the forward title by readArguments when
     * forwarding.
     */
    private int titleRes = R.string.chat_share_content_title;

    @Inject
    Logger logger;
    @Inject
    NetworkState2 accountMode;
    @Inject
    AccountInfo session;
    @Inject
    BannedUsers chatSettings;
    @Inject
    ChatNotifier navigator8;
    @Inject
    ChatManager mql5Chat;
    @Inject
    NotificationsBase notifications;

    private DialogListAdapter chatAdapter;

    private final AttachmentCallback<DiffableItem> dialogSelectListener = new AttachmentCallback<DiffableItem>() {
        @Override
        public void onItemClick(DiffableItem view) {
            onItemSelected(view);
        }

        // Items that are not ChatDialogItem are ignored.
        public void onItemSelected(DiffableItem diffableItem) {
            if (diffableItem instanceof DiffableItem.ChatDialogItem) {
                ChatDialog selectedDialog = ((DiffableItem.ChatDialogItem) diffableItem).getDialog();

                if (forwardMessageId != -1) {
                    forwardMessage(selectedDialog);
                } else {
                    shareContent(selectedDialog);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_share_content, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set here only when no session is logged in.
        if (!session.isLoggedIn()) {
            setTitleRes(titleRes);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the snackbar below, which reads titleRes.
        readArguments();

        // When logged in but accountMode is unavailable, a snackbar is built carrying the title, a
        // back icon and an action that calls cancel.
        if (session.isLoggedIn() && !accountMode.isAvailable()) {
            new SnackbarBuilder(getActivity(), getViewLifecycleOwner(), view)
                    .setMessage(titleRes)
                    .setIcon(R.drawable.ic_back)
                    .setAction(this::cancel);
        }

        chatAdapter = new DialogListAdapter(mql5Chat, notifications);
        // Unread marks are turned off, so rows in this picker show no unread state.
        chatAdapter.disableUnreadMarks();
        chatAdapter.setItemClickListener(dialogSelectListener);
        ((RecyclerView) view.findViewById(R.id.chat_share_content_dialogs_list)).setAdapter(chatAdapter);

        fillChatList();
    }

    private void forwardMessage(ChatDialog dialog) {
        ChatMessage message = mql5Chat.getMessageById(forwardMessageId);
        // Forwarding stops silently when the message is not found in the chat store.
        if (message == null) return;

        Bundle arg = new Bundle();
        arg.putLong("chat_id", dialog.id);
        arg.putLong("forward_message_id", forwardMessageId);

        NavOptions.Builder builder = new NavOptions.Builder();
        // The pop is not inclusive, so the start destination stays on the stack beneath the opened
        // chat.
        builder.setPopUpTo(session.getStartDestination(), false);

        int actionId = accountMode.isAvailable() ?
                R.id.action_chat_share_content_to_chat_dialog : R.id.action_qa_chat_share_content_to_chat_dialog;

        navigator8.navigate(getParentFragment().getId(), actionId, arg, builder.build());
    }

    private void cancel() {
        navigator8.goBack();
    }

    private void readArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            forwardMessageId = arg.getLong("forward_message_id", -1);
            shareText = arg.getString("share_text");
            shareFileUri = arg.getParcelable("share_file_uri");

            // For example, forward_message_id 42 gives the forward title, and taps then forward
            // message 42; without the key the value is -1 and the share title is kept.
            titleRes = forwardMessageId != -1 ? R.string.chat_forward_to_title : R.string.chat_share_content_title;
        }
    }

    /**
     * Built once per view creation from a snapshot of the dialogs, so later dialog changes are not
     * reflected here.
     */
    private void fillChatList() {
        List<DiffableItem> users = new ArrayList<>();
        DialogItemMapper mapper = new DialogItemMapper();

        int count = mql5Chat.getDialogsCount();
        for (int i = 0; i < count; i++) {
            ChatDialog dialog = mql5Chat.getDialogAt(i);
            // Only open dialogs with write permission that do not belong to the system user are
            // offered.
            if (dialog != null && dialog.hasPermissionWriter() && !dialog.isMql5SystemUser() &&
                    !dialog.isClosed()) {
                users.add(mapper.mapDialog(dialog, mql5Chat, chatSettings, getResources()));
            }
        }
        chatAdapter.setItems(users);
    }

    private void shareContent(ChatDialog dialog) {
        Bundle arg = new Bundle();
        arg.putLong("chat_id", dialog.id);
        // Text takes precedence: a file URI is sent only when the text is null or empty, and with
        // neither the tap does nothing.
        if (!TextUtils.isEmpty(shareText)) {
            arg.putString("share_text", shareText);
        } else if (shareFileUri != null) {
            arg.putParcelable("share_file_uri", shareFileUri);
        } else {
            return;
        }

        NavOptions.Builder builder = new NavOptions.Builder();
        builder.setPopUpTo(session.getStartDestination(), false);

        int actionId = accountMode.isAvailable() ?
                R.id.action_chat_share_content_to_chat_dialog : R.id.action_qa_chat_share_content_to_chat_dialog;

        navigator8.navigate(getParentFragment().getId(), actionId, arg, builder.build());
    }
}
