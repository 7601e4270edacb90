/*
 * Pops up a user search for one dialog: a query field, a ChatSearchView list of users and an empty
 * view. Typing sends either a friends request or a server search through ChatManager, and search
 * results return through resultCallback into the list. onDataChanged then shows either the list or
 * the empty view. Tapping a user who is not in the excluded list calls requestUserBlock for the
 * dialog and closes the popup when that call returns true.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.GetFriendsCommand;
import unnamed.ImageLoadCallback;
import unnamed.ScreenUtils;
import unnamed.SearchUsersRequest;

class ChatUserSearchPopup extends PopupWindow implements SearchView.QueryTextListener, AdapterView.OnItemClickListener, ChatSearchView.DataListener {
    private final ChatManager chatController;
    private final long dialogId;
    private ChatSearchView searchView;
    private View emptyView;
    private List excludedUsers;
    /**
     * A failure shows an empty list. Both result paths do nothing when no list view was found.
     */
    private final ImageLoadCallback resultCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception e) {
            if (searchView != null) {
                searchView.setUsers(new ArrayList<>());
            }
        }

        public void deliverResult(List result) {
            if (searchView != null) {
                searchView.setUsers(result);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            deliverResult((List) obj);
        }
    };

    ChatUserSearchPopup(Context context, ChatManager controller, long id) {
        super(context);

        chatController = controller;
        dialogId = id;
        View popupView = View.inflate(context, R.layout.popup_user_search, null);
        setContentView(popupView);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.popupAnimation);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The raw 300 px width stays only when resources are null; otherwise it is replaced by 300
        // dp below.
        setWidth(300);

        Resources resources = context.getResources();
        if (resources != null) {
            setBackgroundDrawable(new RoundedShadowDrawable(resources, 0, ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(5.0f), ScreenUtils.dpToPx(5.0f)));
            setWidth((int) ScreenUtils.dpToPx(300.0f));
        }

        setupViews(popupView, null);
    }

    @Override
    public void onDataChanged(List users) {
        // A null list counts as zero users, so the empty view shows and the list hides.
        int count = users == null ? 0 : users.size();
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        if (searchView != null) {
            searchView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setExcludedUsers(List users) {
        excludedUsers = users;
        // searchView is used without a null check, so setupViews must have found the list view.
        searchView.setSelectedUsers(users);
    }

    public void setupViews(View view, Bundle savedInstanceState) {
        SearchView search = (SearchView) view.findViewById(R.id.searchView);
        if (search != null) {
            search.setQuery("", true);
            search.setOnQueryTextListener(this);
        }
        searchView = (ChatSearchView) view.findViewById(R.id.chatSearchList);
        emptyView = view.findViewById(R.id.emptyView);
        if (searchView != null) {
            searchView.setMql5Chat(chatController);
            searchView.setOnItemClickListener(this);
            searchView.setOnDataListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        ChatUser user = searchView.getChatUser(position);
        ChatDialog dialog = chatController.getDialogById(dialogId);
        // A user with no login, or a dialog id that ChatManager returns no dialog for, ends the
        // click.
        if (user == null || user.login == null || dialog == null) {
            return;
        }
        // users already in the list are ignored
        if (excludedUsers != null) {
            for (int i = 0; i < excludedUsers.size(); i++) {
                ChatUser excluded = (ChatUser) excludedUsers.get(i);
                // Matches by id, and each excluded entry must be a ChatUser or the cast fails.
                if (excluded.id == user.id) {
                    return;
                }
            }
        }
        // The popup stays open when the request returns false.
        if (chatController.requestUserBlock(dialog.id, user)) {
            dismiss();
        }
    }

    @Override
    public boolean onQueryTextChange(String text) {
        if (text != null) {
            // Trimmed first, so "  ab " becomes "ab" with length 2 and shows the empty view, while
            // "abc" sends a SearchUsersRequest. An empty or null text asks for the friends list
            // instead.
            text = text.trim();
        }
        // a server search starts only from three characters on
        if (text == null || text.length() < 3) {
            if (TextUtils.isEmpty(text)) {
                chatController.sendCommand(new GetFriendsCommand(4, R.id.chatSearchList));
            } else {
                onDataChanged(null);
            }
        } else {
            chatController.sendCommand(new SearchUsersRequest(text, resultCallback));
        }
        // Always reports the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
