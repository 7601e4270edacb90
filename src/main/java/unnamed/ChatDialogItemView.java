/*
 * List row that shows either a ChatDialog or a PushDialogItem notification group. Each setData
 * overload clears the other source, so refreshes render the right kind. While attached, it listens
 * on Publisher event codes 1020 (itself) and 1008 (publisherListener), and it unsubscribes on
 * detach. For a chat, a 1008 event looks the dialog up again by id; for a push item, it looks the
 * group up again. Both paths then re-render through setData, which fills the title, last message,
 * icon, time and unread state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import androidx.core.content.res.ResourcesCompat;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatDialogStateView;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;
import net.syronix.channels.LastMessage;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.Publisher;
import net.syronix.channels.PushDialogItem;
import net.syronix.mql5channels.R;

/**
 * Layout that contains a chat dialog item.
 */
public class ChatDialogItemView extends FrameLayout implements ChatEventListener {
    private final ChatManager chatDialogs;
    private final NotificationsBase notifications;
    private ImageView iconView;
    private ImageView muteIcon;
    private TextView titleView;
    private TextView lastMessageView;
    private ChatDialogStateView stateView;
    private TextView timeView;
    private View unreadMark;
    /**
     * At most one of chatDialog and pushItem is non-null, because each setData overload sets its
     * own source and clears the other.
     */
    private ChatDialog chatDialog = null;
    private PushDialogItem pushItem = null;
    /**
     * Read only inside setData, so setUnreadMarkEnable takes effect on the next bind.
     */
    private boolean unreadMarkEnabled = true;

    /**
     * For a chat, the dialog is looked up again by id and the held instance is kept when the
     * lookup returns null. Because setData(ChatDialog) clears pushItem, only one branch renders
     * per event.
     */
    private final ChatEventListener publisherListener = new ChatEventListener() {
        @Override
        public void onEvent(int type, int action, Object arg) {
            if (chatDialog != null) {
                ChatDialog dialog = chatDialogs.getDialogById(chatDialog.id);
                if (dialog != null)
                    chatDialog = dialog;
                setData(chatDialog);
            }
            if (pushItem != null) {
                // setData(PushDialogItem) returns early on null, so a missing group leaves the row
                // as it was.
                setData(notifications.getGroup(pushItem.getGroup()));
            }
        }
    };

    public ChatDialogItemView(Context context, ChatManager dialogs, NotificationsBase notifications) {
        super(context);

        chatDialogs = dialogs;
        this.notifications = notifications;
        setupUi(context);
    }

    private void setupUi(Context context) {
        inflate(context, R.layout.chat_dialog_item_view, this);

        titleView = findViewById(R.id.dialog_title);
        iconView = findViewById(R.id.dialog_icon);
        muteIcon = findViewById(R.id.mute_icon);
        lastMessageView = findViewById(R.id.dialog_last_message);
        stateView = findViewById(R.id.dialog_state);

        timeView = findViewById(R.id.dialog_time);
        unreadMark = findViewById(R.id.unread_mark);
        // Gray highlight used as the row's pressed or selected background.
        setBackgroundDrawable(new HighlightDrawable(Color.GRAY));
    }

    @Override
    public void onEvent(int type, int action, Object arg) {
        // Reacts only to event type 1 whose argument is a Long equal to the shown dialog's id, and
        // re-renders from the held instance without looking it up again.
        if (type == 1 && arg instanceof Long) {
            if (chatDialog != null && chatDialog.id == (Long) arg) {
                setData(chatDialog);
            }
        }
    }

    /**
     * Changes only the unread mark view, unlike setUnreadMarkEnable, which changes how setData
     * binds the state view.
     */
    public void setUnreadMarkVisible(boolean visible) {
        if (unreadMark != null)
            unreadMark.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with onDetachedFromWindow, so both subscriptions exist only while the view is
        // attached.
        Publisher.subscribe(1020, this);
        Publisher.subscribe(1008, publisherListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        Publisher.unsubscribe(1008, publisherListener);
        Publisher.unsubscribe(1020, this);

        super.onDetachedFromWindow();
    }

    public void setData(PushDialogItem item) {
        if (item == null)
            return;

        pushItem = item;
        chatDialog = null;

        if (titleView != null)
            titleView.setText(item.getTitle());

        if (lastMessageView != null) {
            LastMessage msg = item.getLastMessage();
            if (msg != null)
                lastMessageView.setText(msg.getText());
            else
                lastMessageView.setText(null);
        }

        if (iconView != null) {
            // The category icon is set first. If the resource is a BitmapDrawable, it is replaced
            // by a masked copy; any other drawable makes the cast throw, which the catch swallows,
            // leaving the plain icon.
            int resId = CategoryIcons.forCategory(item.getCategory());
            iconView.setImageResource(resId);

            // Convert drawable to masked image
            try {
                Resources resources = iconView.getResources();
                BitmapDrawable bitmapDrawable =
                        (BitmapDrawable) ResourcesCompat.getDrawable(resources, resId, null);

                if (bitmapDrawable != null) {
                    AvatarDrawable img = new AvatarDrawable(getContext(), bitmapDrawable.getBitmap());
                    img.applyMask();
                    iconView.setImageDrawable(img);
                }
            } catch (Throwable ignored) {}
        }

        // The time is written only when a last message exists.
        LastMessage msg = item.getLastMessage();
        if (msg != null)
            setTimeText(timeView, msg.getTs());

        if (stateView != null) {
            // The state view shows only when unread marks are enabled and the group has at least
            // one unread item; bindUnreadCount then receives the same count.
            boolean enabled = unreadMarkEnabled && notifications.getUnreadCount(item.getGroup()) > 0;
            stateView.setVisibility(enabled ? VISIBLE : GONE);
        }
        if (stateView != null) {
            int cnt = notifications.getUnreadCount(item.getGroup());
            stateView.bindUnreadCount(cnt, unreadMarkEnabled);
        }
    }

    public void setSubtitle(String subtitle) {
        if (lastMessageView != null)
            lastMessageView.setText(subtitle);
    }

    public void setUnreadMarkEnable(boolean enable) {
        unreadMarkEnabled = enable;
    }

    public void setData(ChatDialog dlg) {
        if (dlg == null)
            return;

        pushItem = null;
        chatDialog = dlg;
        Resources res = getResources();

        if (titleView != null) {
            titleView.setText(ChatTitles.getTitle(dlg));
            // The mute icon is toggled only inside this branch, so it depends on titleView and the
            // resources both being non-null.
            if (res != null) {
                if (dlg.isMuted())
                    muteIcon.setVisibility(VISIBLE);
                else
                    muteIcon.setVisibility(GONE);
            }
        }

        if (lastMessageView != null) {
            // If last message is not loaded, it might be null.
            ChatMessage msg = chatDialogs.getMessageAt(dlg.id, 0);

            String lastMsgText = ChatTitles.getLastMessageText(dlg, res);
            // Applies only to type 2 dialogs that name a title user. With titleType 0 the author's
            // name is prefixed; otherwise the loaded message is formatted with that user.
            if (dlg.type == 2 && dlg.titleUser != 0) {
                ChatUser user = chatDialogs.getUserById(dlg.titleUser);
                if (user != null && lastMsgText != null) {
                    if (dlg.titleType == 0) {
                        SpannableStringBuilder description = new SpannableStringBuilder();
                        description
                                .append(UserNames.displayName(user))
                                .append(": ");
                        int color = res.getColor(R.color.author_name);
                        // The span is set before the message text is appended and is exclusive at
                        // both ends. For "Ann: " only characters 0 to 5 are coloured, and the
                        // appended text keeps the default colour.
                        description.setSpan(
                                new ForegroundColorSpan(color),
                                0,
                                description.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        description.append(lastMsgText);
                        lastMessageView.setText(description);
                    } else if (msg != null) {
                        String text = new MessageTextFormatter().format(res, msg, dlg, user);
                        lastMessageView.setText(text);
                    }
                } else {
                    lastMessageView.setText(lastMsgText);
                }
            } else {
                lastMessageView.setText(lastMsgText);
            }
        }

        if (iconView != null) {
            AvatarDrawable avatar = AvatarFactory.create(getContext(), chatDialogs, dlg);
            iconView.setImageDrawable(avatar);
            // Every type except 1 gets the group mask on top of the avatar.
            if (dlg.type != 1) {
                avatar.applyGroupMask();
            }
        }

        setTimeText(timeView, dlg.time);

        if (stateView != null) {
            stateView.bind(dlg, chatDialogs.getCurrentUserId(), unreadMarkEnabled);
        }
    }

    /**
     * A timestamp of 0 clears the text. Up to 4 hours old (14,400,000 ms), only the clock time is
     * shown; a message 5 hours old shows as a day.month.year date. Future timestamps give a
     * negative difference and so show the time.
     */
    private void setTimeText(TextView view, long ts) {
        Context ctx = getContext();

        if (view == null || ctx == null)
            return;

        if (ts != 0) {
            StringBuilder sb = new StringBuilder();
            if (System.currentTimeMillis() - ts <= 4 * DateUtils.HOUR_IN_MILLIS) {
                sb.append(DateUtils.formatDateTime(ctx, ts, DateUtils.FORMAT_SHOW_TIME));
            } else {
                // The date pattern is fixed, and it is formatted with the device's default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                sb.append(formatter.format(ts));
            }
            view.setText(sb.toString());
        } else {
            view.setText(null);
        }
    }

}
