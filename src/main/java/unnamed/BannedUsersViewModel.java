/*
 * Keeps a snapshot of the chat manager's dialog list and publishes the part that matches the
 * current query as LiveData. load refreshes the snapshot and reapplies the stored query; a
 * successful unban reloads before the caller's callback runs.
 */
package unnamed;

import androidx.core.util.Consumer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * The users this account has banned, filtered by the search query; unbanning one reloads them.
 */
public class BannedUsersViewModel extends ViewModel {
    private final ChatManager chatManager;
    private final BannedUsers bannedUsers;
    private final MutableLiveData<List<ChatUser>> shown = new MutableLiveData<>();
    private List<ChatUser> all = new ArrayList<>();
    private String query = "";

    public BannedUsersViewModel(ChatManager chatManager, BannedUsers bannedUsers) {
        this.chatManager = chatManager;
        this.bannedUsers = bannedUsers;
    }

    public LiveData<List<ChatUser>> getBannedUsers() {
        return shown;
    }

    @SuppressWarnings("unchecked")
    public void load() {
        // The copy keeps the snapshot unchanged by later changes to the returned list until the
        // next load.
        all = new ArrayList<>((List<ChatUser>) chatManager.getDialogList());
        search(query);
    }

    /** Users whose name or login holds the query, case aside; all of them for an empty query. */
    public void search(String query) {
        // Stored trimmed and lower-cased in the root locale, so " Ann " matches the name "Joanna".
        // Null counts as empty, and an empty query matches every user with a non-null name or
        // login.
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<ChatUser> found = new ArrayList<>();
        for (ChatUser user : all) {
            if (matches(user.name) || matches(user.login)) {
                found.add(user);
            }
        }
        // LiveData.setValue must run on the main thread, so search and load belong there.
        shown.setValue(found);
    }

    private boolean matches(String text) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    public void unban(ChatUser user, Consumer<Boolean> callback) {
        bannedUsers.setBanned(user, false, success -> {
            // The list is reloaded only on success; the callback runs either way.
            if (success) {
                load();
            }
            callback.accept(success);
        });
    }
}
