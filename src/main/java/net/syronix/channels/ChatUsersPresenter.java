/*
 * Keeps an editable member list for one chat and reports each change to observers as UsersEvent
 * values posted on the single ItemSource returned by getLiveData. Callers set it up with
 * withChatId, withFilter and withUsers; chatId picks the ChatDialog that most operations look up
 * through ChatManager. originalUsers is the baseline and users the working copy that addUser and
 * removeUser edit, and getPendingChanges and commitChanges compare the two by member id. While the
 * lifecycle owner is started, bus events reach handleEvent, which can reload the list or post
 * failure events.
 */
package net.syronix.channels;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.ChatEventListener;
import unnamed.ChatMember;
import unnamed.ChatUserRepository;
import unnamed.CloseableViewModel;
import unnamed.ImageLoadCallback;
import unnamed.ItemSource;
import unnamed.MemberAccess;

public class ChatUsersPresenter extends CloseableViewModel implements DefaultLifecycleObserver {

    /**
     * Turns a search response into SEARCH_USERS_LOADED; on error an empty list goes through the
     * same role filter, so observers still get a result.
     */
    ImageLoadCallback userListCallback = new ImageLoadCallback() {

        @Override
        public void onError(Exception exception) {
            applySearchResults(new ArrayList());
        }

        public void onUsersReady(List users) {
            applySearchResults(users);
        }

        @Override
        public void onSuccess(Object o) {
            onUsersReady((List)o);
        }
    };
    private ChatManager chatManager;
    private long chatId;
    /**
     * Baseline for the pending-change comparisons; only onUsersLoaded and withUsers replace it.
     */
    private List originalUsers = new ArrayList();
    /**
     * Working copy; getUsers and every USERS_CHANGED payload hand out this same list object.
     */
    private List users = new ArrayList();
    private List selectedUsers = new ArrayList();
    private ItemSource liveData = new ItemSource();
    private ChatUserRepository userRepository;
    private ChatMember.MemberRole userFilter;

    /**
     * Kept in a final field so onStop unsubscribes the same listener object that onStart
     * subscribed.
     */
    private final ChatEventListener busSubscriber = this::handleEvent;

    public ChatUsersPresenter(ChatManager chatManager, ChatUserRepository userRepository) {
        this.chatManager = chatManager;
        this.userRepository = userRepository;
    }

    /**
     * Sends nothing when no dialog exists for chatId; otherwise one requestUserBlockTimed per
     * member, with the flags MemberAccess derives from that member.
     */
    private void addUsersToChat(List list) {
        ChatDialog chatDialog = this.chatManager.getDialogById(this.chatId);
        if (chatDialog == null) {
            return;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatMember user = (ChatMember)iterator.next();
            this.chatManager.requestUserBlockTimed(this.chatId, user, MemberAccess.flagsOf(user));
        }
    }

    /**
     * Dispatches on event code i, with i2 as a status where negative means failure: code 14
     * reloads, codes 16, 13 and 38 map statuses to UsersEvent types, and any other code acts only
     * when obj is a Long equal to chatId.
     */
    private void handleEvent(int i, int i2, Object obj) {
        long j;
        if (i == 14) {
            this.reloadUsers();
        } else {
            if (i == 16) {
                if (i2 >= 0) return;
                // Status -9 with a ChatUser payload gets a named failure below; any other negative
                // status, including -9 without a ChatUser, gets the generic banned event.
                if (i2 != -9 || !(obj instanceof ChatUser)) {
                    this.liveData.post(UsersEvent.create(UsersEvent.UsersEventType.INVITE_FAIL_BANNED));
                    return;
                }
                ChatDialog chatDialog = this.chatManager.getDialogById(this.chatId);
                if (chatDialog == null) return;
                if (chatDialog.isGroup()) {
                    this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.INVITE_TO_GROUP_FAIL, ((ChatUser)obj).name));
                    return;
                }
                this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.INVITE_TO_CHANNEL_FAIL, ((ChatUser)obj).name));
                return;
            }
            if (i == 13) {
                // Only statuses -14 and -9 post an event; other results of code 13 are ignored.
                if (i2 != -14 && i2 != -9) return;
                this.liveData.post(UsersEvent.create(UsersEvent.UsersEventType.CREATE_CHAT_BANNED));
                return;
            }
            if (i == 38) {
                if (i2 >= 0) {
                    this.reloadUsers();
                    return;
                }
                this.liveData.post(UsersEvent.create(UsersEvent.UsersEventType.ACCESS_SET_BANNED));
                return;
            }
            // Example: code 37 with a Long payload equal to chatId reloads from the repository;
            // any other code or chat id does nothing.
            if (obj instanceof Long) {
                j = (Long)obj;
                if (j == this.chatId) {
                    if (i != 37) return;
                    this.loadUsers();
                    return;
                }
            }
        }
    }

    /**
     * Each list gets its own copy, so later edits to users leave the baseline and the caller's
     * list untouched.
     */
    private void onUsersLoaded(List list) {
        this.users = new ArrayList(list);
        this.originalUsers = new ArrayList(list);
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.USERS_LOADED, this.users));
    }

    private void loadUsers() {
        this.userRepository.loadChatUsers(this.chatId, loaded -> this.onUsersLoaded((List)loaded));
    }

    private void applySearchResults(List list) {
        // The role from withFilter applies to every search result.
        list = this.userRepository.filterByRole(list, this.userFilter);
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.SEARCH_USERS_LOADED, list));
    }

    /**
     * contains and remove compare with equals, while most other methods here match members by id.
     */
    private void toggleSelection(ChatMember user) {
        if (this.selectedUsers.contains(user)) {
            this.selectedUsers.remove(user);
        } else {
            this.selectedUsers.add(user);
        }
        // Example: with 3 MemberRole constants, 9 selected members give 9 - 3 = 6 > 5, so the flag
        // is true; 8 selected give false.
        boolean tooBigToAdd = this.selectedUsers.size() - ChatMember.MemberRole.values().length > 5;
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.USERS_TO_ADD_COUNT_CHANGED, tooBigToAdd));
    }

    private void inviteUsers(List list) {
        ChatDialog chatDialog = this.chatManager.getDialogById(this.chatId);
        if (chatDialog == null) {
            return;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatMember user = (ChatMember)iterator.next();
            this.chatManager.requestDialogUser(chatDialog, user);
        }
    }

    /**
     * Does nothing unless the dialog exists, is not pre-subscribed, is not private and grants
     * admin permission. LOADING is posted before the clear request so observers can show progress.
     */
    public void reloadUsers() {
        ChatDialog chatDialog = this.chatManager.getDialogById(this.chatId);
        if (chatDialog == null) return;
        if (chatDialog.isPreSubscribe()) return;
        if (chatDialog.isPrivate()) return;
        if (!chatDialog.hasPermissionAdmin()) return;
        this.liveData.post(UsersEvent.create(UsersEvent.UsersEventType.LOADING));
        this.chatManager.requestDialogClear(this.chatId);
    }

    /**
     * Result is the baseline minus members with status 2 that no current member matches by id,
     * followed by current members not already present by equals. Example: baseline [A, B with
     * status 2], current [A, C] gives [A, C], since B counts as removed and C is appended.
     */
    public List getPendingChanges() {
        // status 2 members present now but not in the original list
        List added = new ArrayList();
        addedLoop:
        for (ChatMember user : (List<ChatMember>)this.users) {
            if (user.getStatus() != 2) continue;
            Iterator iterator = this.originalUsers.iterator();
            while (iterator.hasNext()) {
                ChatUser original = (ChatMember)iterator.next();
                if (user.id == original.id) continue addedLoop;
            }
            added.add(user);
        }
        // status 2 members of the original list that are gone now
        List removed = new ArrayList();
        removedLoop:
        for (ChatMember user : (List<ChatMember>)this.originalUsers) {
            if (user.getStatus() != 2) continue;
            Iterator iterator = this.users.iterator();
            while (iterator.hasNext()) {
                ChatUser current = (ChatMember)iterator.next();
                if (user.id == current.id) continue removedLoop;
            }
            removed.add(user);
        }
        List result = new ArrayList();
        // Baseline order comes first, so kept members stay in place and new ones go to the end.
        for (ChatMember user : (List<ChatMember>)this.originalUsers) {
            if (!removed.contains(user)) result.add(user);
        }
        for (ChatMember user : (List<ChatMember>)this.users) {
            if (!result.contains(user)) result.add(user);
        }
        return result;
    }

    /**
     * Only the first member with a matching id is removed; an unknown id changes nothing, yet
     * USERS_CHANGED is still posted and the selection toggled.
     */
    public void removeUser(ChatMember user) {
        ListIterator listIterator = this.users.listIterator();
        while (listIterator.hasNext()) {
            if (((ChatMember)listIterator.next()).id != user.id) continue;
            listIterator.remove();
            break;
        }
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.USERS_CHANGED, this.users));
        this.toggleSelection(user);
    }

    /**
     * Computes the same id-based differences as getPendingChanges, limited to status 2 members,
     * then passes the removed list to inviteUsers and the added list to addUsersToChat. Neither
     * list is reset here, so a second call sends the same requests again.
     */
    public void commitChanges() {
        // status 2 members present now but not in the original list
        List added = new ArrayList();
        addedLoop:
        for (ChatMember user : (List<ChatMember>)this.users) {
            if (user.getStatus() != 2) continue;
            Iterator iterator = this.originalUsers.iterator();
            while (iterator.hasNext()) {
                ChatUser original = (ChatMember)iterator.next();
                if (user.id == original.id) continue addedLoop;
            }
            added.add(user);
        }
        // status 2 members of the original list that are gone now
        List removed = new ArrayList();
        removedLoop:
        for (ChatMember user : (List<ChatMember>)this.originalUsers) {
            if (user.getStatus() != 2) continue;
            Iterator iterator = this.users.iterator();
            while (iterator.hasNext()) {
                ChatUser current = (ChatMember)iterator.next();
                if (user.id == current.id) continue removedLoop;
            }
            removed.add(user);
        }
        this.inviteUsers(removed);
        this.addUsersToChat(added);
    }

    public void search(String string) {
        this.userRepository.searchUsers(string, this.userListCallback);
    }

    public ChatUsersPresenter withChatId(long l) {
        this.chatId = l;
        return this;
    }

    public ChatUsersPresenter withFilter(ChatMember.MemberRole memberRole) {
        this.userFilter = memberRole;
        return this;
    }

    /**
     * Unlike onUsersLoaded, this also seeds the selection with every given member.
     */
    public ChatUsersPresenter withUsers(List list) {
        this.originalUsers = new ArrayList(list);
        this.users = new ArrayList(list);
        this.selectedUsers = new ArrayList(list);
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.USERS_LOADED, this.users));
        return this;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        Publisher.unsubscribe(1020, this.busSubscriber);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Publisher.subscribe(1020, this.busSubscriber);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    public void addUser(ChatMember user) {
        this.users.add(user);
        this.liveData.post(UsersEvent.createWithPayload(UsersEvent.UsersEventType.USERS_CHANGED, this.users));
        this.toggleSelection(user);
    }

    /**
     * Rules in order: a known dialog with moderator permission is needed, the current user is
     * never editable, and a member whose first rights word has the admin or moderate flag is
     * editable only when the dialog grants admin permission.
     */
    public boolean canEditUser(ChatMember user) {
        ChatDialog chatDialog = this.chatManager.getDialogById(this.chatId);
        if (chatDialog == null) {
            return false;
        }
        if (!chatDialog.hasPermissionModerator()) {
            return false;
        }
        if (user.id == this.chatManager.getCurrentUserId()) {
            return false;
        }
        if ((user.getRights()[0] & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) != 0 && !chatDialog.hasPermissionAdmin()) {
            return false;
        }
        return (user.getRights()[0] & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) == 0 || chatDialog.hasPermissionAdmin();
    }

    /**
     * Matches by id, so a different instance of the same member counts as present.
     */
    public boolean containsUser(ChatMember user) {
        Iterator iterator = this.users.iterator();
        while (iterator.hasNext()) {
            if (user.id != ((ChatMember)iterator.next()).id) continue;
            return true;
        }
        return false;
    }

    public void kickUser(ChatMember user) {
        this.chatManager.requestUserUpdate(user);
    }

    /**
     * Sorts the given list and the baseline in place; users is sorted only when it is the list
     * passed in.
     */
    public void sortUsers(List list, ChatMember.MemberRole memberRole) {
        this.userRepository.sortByRole(list, memberRole);
        this.userRepository.sortByRole(this.originalUsers, memberRole);
    }

    public List getUsers() {
        return this.users;
    }

    /**
     * Names are joined with ", " between them; an empty list gives an empty string.
     */
    public String joinNames(List list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            ChatUser user = (ChatMember)list.get(i);
            if (i == 0) {
                stringBuilder.append(user.name);
                continue;
            }
            stringBuilder.append(", " + user.name);
        }
        return stringBuilder.toString();
    }

    public LiveData getLiveData() {
        return this.liveData;
    }

}
