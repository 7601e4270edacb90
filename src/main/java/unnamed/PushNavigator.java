/*
 * Routes an incoming Intent to a screen. SEND intents and chat push categories go to chat screens,
 * but only when the access level is 1; any other category opens the push messages list for the
 * intent's group after 500 ms. An intent with no category returns false after checking the launch
 * count. openChatById opens a known dialog at once; otherwise it queues a command on ChatManager
 * that looks the dialog up again and opens it on the UI thread. Opening a chat first resets the
 * back stack with the channels deep link and then shows chat messages for chat_id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavOptions;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.R;

/**
 * Handles navigation logic based on an incoming intent.
 */
public final class PushNavigator {
    private final ChatManager mql5Chat;
    private final ChatNotifier navigator;
    private final AccountInfo chatFeatures;
    private final NetworkState2 screenManager;

    public PushNavigator(
            ChatManager mql5Chat,
            ChatNotifier navigator,
            AccountInfo chatFeatures,
            NetworkState2 screenManager
    ) {
        Intrinsics.checkNotNullParameter(mql5Chat, "mql5Chat");
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(chatFeatures, "chatFeatures");
        Intrinsics.checkNotNullParameter(screenManager, "screenManager");

        this.mql5Chat = mql5Chat;
        this.navigator = navigator;
        this.chatFeatures = chatFeatures;
        this.screenManager = screenManager;
    }

    /**
     * Returns false for a null intent or a missing category. It returns true otherwise, even when
     * chat access is missing and nothing is shown.
     */
    public final boolean handleIntent(FragmentActivity activity, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        if (intent == null) {
            return false;
        }

        boolean isSendIntent =
                "android.intent.action.SEND".equals(intent.getAction());
        boolean hasChatAccess = mql5Chat.getCurrentAccessLevel() == 1;
        // A SEND intent is treated as category "Chat", so shares always take the chat branch.
        String category = isSendIntent
                ? "Chat"
                : intent.getStringExtra("PUSH_CATEGORY");

        if (category == null) {
            int launchCount = AppLaunchTracker.getLaunchCount(activity);
            // From the fourth launch onward (count 4 or more), the launch tracker handles the
            // frequent-launch case before false is returned.
            if (launchCount >= 4) {
                AppLaunchTracker.handleFrequentLaunch(activity);
            }
            return false;
        }

        if (PushCategories.isChat(category)) {
            if (hasChatAccess) {
                // An id of 0 (the default when the extra is absent) or the current user's own id
                // falls through to the start destination instead of a chat.
                long chatId = intent.getLongExtra("MainActivityPushBy", 0L);
                if (isSendIntent) {
                    scheduleShare(intent);
                } else if (chatId != 0L && chatId != mql5Chat.getCurrentUserId()) {
                    openChatById(activity, chatId, null);
                } else {
                    navigator.navigate(R.id.content, chatFeatures.getStartDestination(), null);
                }
            }
        } else {
            final String group = intent.getStringExtra("PUSH_GROUP");
            // Posted to the main looper 500 ms later; the group may be null and is still put into
            // the arguments.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {openPushMessages(group, this);}, 500L);
        }
        return true;
    }

    public final void openChatById(Activity activity, long chatId, String msgText) {
        ChatDialog dialog = mql5Chat.getDialogById(chatId);
        // A false result means the dialog is not known yet or the activity is finishing, so the
        // lookup is retried through a queued command.
        if (openChatDialog(activity, dialog, msgText)) {
            return;
        }

        // The activity is held weakly, so the queued command does not keep a closed activity from
        // being collected.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        Runnable onUpdate = (Runnable) (() -> {
            openDialogOnActivity(activityRef, this, chatId, msgText);
        });
        mql5Chat.sendCommand(new RunnableCommand(onUpdate));
    }

    private static final void openPushMessages(String group, PushNavigator this$0) {
        Bundle args = new Bundle();
        args.putString("PUSH_GROUP", group);

        this$0.navigator.navigate(R.id.content, R.id.nav_push_messages, args);
    }

    private static final void openDialogOnActivity(
            WeakReference activityRef,
            PushNavigator this$0,
            long chatId,
            String msgText
    ) {
        // Nothing happens if the activity has been collected or is finishing by the time the
        // command runs.
        Activity activity = (Activity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ChatDialog dialog = this$0.mql5Chat.getDialogById(chatId);
        // Navigation is moved onto the UI thread whichever thread runs the command; if the dialog
        // is still null, openChatDialog does nothing.
        activity.runOnUiThread(() -> openChatOnUi(this$0, activity, dialog, msgText));
    }

    private static final void openChatOnUi(
            PushNavigator this$0,
            Activity activity,
            ChatDialog dialog,
            String msgText
    ) {
        this$0.openChatDialog(activity, dialog, msgText);
    }

    private final boolean openChatDialog(Activity activity, ChatDialog dialog, String msgText) {
        if (activity == null || activity.isFinishing() || dialog == null) {
            return false;
        }

        // Wide layouts put the chat in the right-hand container; otherwise it replaces the main
        // content.
        int containerId = DeviceConfig.INSTANCE.isWideLayout() ? R.id.content_right : R.id.content;
        NavDeepLinkRequest deepLink = NavDeepLinkRequest.Builder.fromUri(Uri.parse(AppConfig.INSTANCE.getChannelsUrl())).build();
        // Pops up to the nav graph inclusively, so the chat screen sits on a fresh channels screen
        // rather than on the old back stack.
        NavOptions opts = new NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build();
        navigator.navigateToDeepLink(containerId, deepLink, opts);

        Bundle args = new Bundle();
        args.putLong("chat_id", dialog.id);

        navigator.navigate(containerId, R.id.nav_chat_messages, args);
        return true;
    }

    private final void scheduleShare(Intent intent) {
        // Delayed 500 ms on the main looper, like the push-group route.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> dispatchShare(this, intent),
                500L
        );
    }

    private static final void dispatchShare(PushNavigator navigator, Intent intent) {
        // The pane choice here comes from screenManager.isDualPane, not from DeviceConfig as in
        // openChatDialog.
        int containerId = navigator.screenManager.isDualPane() ? R.id.content_right : R.id.content;
        navigator.navigator.navigate(containerId, navigator.chatFeatures.getStartDestination(), null);

        if (intent == null) {
            return;
        }

        // The text and the stream Uri may each be null; both are put into the arguments for the
        // share screen anyway.
        String text = intent.getStringExtra("android.intent.extra.TEXT");
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        Bundle args = new Bundle();
        args.putString("share_text", text);
        args.putParcelable("share_file_uri", uri);
        navigator.navigator.navigate(containerId, R.id.nav_chat_share_message, args);
    }
}
