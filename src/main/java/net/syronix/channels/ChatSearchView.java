/*
 * Lists chat users in a ListView, each row showing display name, login and either an avatar or a
 * selected marker, depending on whether the user's id is in the selected set. While attached, the
 * view listens on Publisher topic 1020 and reacts only to events whose id equals its own view id.
 * Code 0 redraws the rows, and code 19 replaces the user list through setUsers. setUsers feeds the
 * inner adapter and then tells a weakly held DataListener about the new list. The ChatManager
 * given to setMql5Chat is only passed on to AvatarFactory when rows are drawn.
 */
package net.syronix.channels;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AvatarFactory;
import unnamed.ChatEventListener;
import unnamed.UserNames;

public class ChatSearchView extends ListView {

    private ChatManager mql5Chat;
    /**
     * Events carry a target view id, so several of these views can share one topic, and each
     * ignores events not addressed to its own id.
     */
    private final ChatEventListener updateListener = new ChatEventListener() {
        @Override
        public void onEvent(int code, int id, Object data) {
            if (id != getId()) {
                return;
            }
            if (code == 0) {
                adapter.notifyDataSetChanged();
            } else if (code == 19) {
                //noinspection unchecked
                setUsers((List<ChatUser>) data);
            }
        }
    };

    private final ChatUserAdapter adapter;

    /**
     * Held weakly, so this view does not keep the listener alive; the caller must keep its own
     * reference or onDataChanged silently stops being called once the listener is collected.
     */
    private WeakReference dataListener; // WeakReference<DataListener>

    public interface DataListener {
        void onDataChanged(List<ChatUser> users);
    }

    public ChatSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ChatUserAdapter(context);
        setAdapter(adapter);
    }

    public void setSelectedUsers(List<ChatUser> users) {
        adapter.setSelected(users);
    }

    public ChatUser getChatUser(int position) {
        return (ChatUser) adapter.getItem(position);
    }

    /**
     * The adapter is updated before the listener is called, so the listener sees the view already
     * holding the new list; a ClassCastException thrown by either step is swallowed.
     */
    public void setUsers(List<ChatUser> users) {
        DataListener listener = dataListener != null ?
                (DataListener) dataListener.get() : null;

        try {
            adapter.setUsers(users);
            if (listener != null) {
                listener.onDataChanged(users);
            }
        } catch (ClassCastException e) {
            // ignore
        }
    }

    public int getCount() {
        return adapter.getCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing here and unsubscribing on detach keeps the listener registered only while
        // the view is attached, so events sent while detached are not received.
        Publisher.subscribe(1020, updateListener);
        deferNotifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Publisher.unsubscribe(1020, updateListener);
    }

    public void setMql5Chat(ChatManager mql5Chat) {
        this.mql5Chat = mql5Chat;
    }

    public void setOnDataListener(DataListener listener) {
        dataListener = new WeakReference(listener);
    }

    public ChatSearchView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new ChatUserAdapter(context);
        setAdapter(adapter);

    }

    private class ChatUserAdapter extends BaseAdapter {
        private List<ChatUser> users = new ArrayList<>();
        private final Context context;
        /**
         * Only ids are kept, so a row counts as selected whenever its user's id matches, even if
         * the ChatUser objects differ.
         */
        private HashSet<Long> selectedIds = new HashSet<>();

        public ChatUserAdapter(Context context) {
            this.context = context;
        }

        /**
         * selectedUsers must not be null; the previous selection is replaced, not merged.
         */
        void setSelected(List<ChatUser> selectedUsers) {
            selectedIds.clear();
            for (int i = 0; i < selectedUsers.size(); ++i) {
                ChatUser selUser = selectedUsers.get(i);
                selectedIds.add(selUser.id);
            }
            notifyDataSetChanged();
        }

        public void setUsers(List<ChatUser> data) {
            // A null list becomes an empty one; a non-null list is stored as given, not copied, so
            // later changes by the caller show up on the next redraw.
            users = data == null ? new ArrayList<ChatUser>() :
                    data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing; getView then leaves that row's
            // views as they were.
            return position >= 0 && position < users.size() ? users.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever the list is replaced or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            // Recycled rows are reused without re-inflating, which is why both branches below
            // reset visibility and background.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_search_user_layout, parent, false);
            }
            ChatUser user = (ChatUser) getItem(position);
            ImageView avatarView = convertView.findViewById(R.id.chat_search_user_avatar);
            ImageView selectedView = convertView.findViewById(R.id.chat_search_user_selected);

            TextView displayNameView = convertView.findViewById(R.id.chat_search_user_name);
            TextView loginView = convertView.findViewById(R.id.chat_search_user_login);
            if (user != null) {
                if (displayNameView != null) {
                    displayNameView.setText(UserNames.displayName(user));
                }
                if (loginView != null) {
                    loginView.setText(user.login);
                }
                // Selection styling is applied only when the layout has both image views.
                if (avatarView != null && selectedView != null) {

                    // Unselected rows get a freshly created avatar and a fixed opaque color
                    // background; selected rows hide the avatar, show the marker and use the
                    // selected background drawable.
                    if (!selectedIds.contains(user.id)) {
                        Drawable avatar = AvatarFactory.create(context, mql5Chat, user);
                        avatarView.setImageDrawable(avatar);
                        avatarView.setVisibility(View.VISIBLE);
                        selectedView.setVisibility(View.GONE);
                        convertView.setBackgroundDrawable(new ColorDrawable(0xff888888));
                    } else {
                        avatarView.setVisibility(View.GONE);
                        selectedView.setVisibility(View.VISIBLE);
                        convertView.setBackgroundResource(R.drawable.chat_search_users_bg_selected);
                    }
                }
            }
            return convertView;
        }
    }
}
