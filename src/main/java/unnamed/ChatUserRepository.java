package unnamed;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * A chat's members and the server's users as ChatMembers.
 */
public class ChatUserRepository {
    private final ChatManager chatManager;

    public ChatUserRepository(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** The chat's members with their permission bits; the signed-in user has status 1. */
    public void loadChatUsers(long chatId, Consumer<List> callback) {
        List<ChatMember> members = new ArrayList<>();
        int count = chatManager.getDialogUsersCount(chatId);
        for (int i = 0; i < count; i++) {
            int[] rights = new int[1];
            ChatUser user = chatManager.getDialogUser(chatId, i, rights);
            if (user != null) {
                members.add(member(user, rights[0]));
            }
        }
        callback.accept(members);
    }

    private ChatMember member(ChatUser user, int rights) {
        int status = user.id == chatManager.getCurrentUserId() ? ChatMember.STATUS_SELF : ChatMember.STATUS_MEMBER;
        return new ChatMember(user, rights, status);
    }

    /** The members of the role; all of them when the role is null. */
    public List filterByRole(List members, ChatMember.MemberRole role) {
        List<ChatMember> found = new ArrayList<>();
        for (ChatMember member : (List<ChatMember>) members) {
            if (role == null || member.getRole() == role) {
                found.add(member);
            }
        }
        return found;
    }

    /** Finds the users whose login or name holds the query, as members of the reader role. */
    public void searchUsers(String query, ImageLoadCallback callback) {
        chatManager.sendCommand(new SearchUsersRequest(query, new ImageLoadCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> users) {
                List<ChatMember> members = new ArrayList<>();
                for (ChatUser user : users) {
                    members.add(member(user, ChatMember.MemberRole.READER.rights));
                }
                callback.onSuccess(members);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        }));
    }

    /** Puts the members of the role first, keeping the order otherwise. */
    public void sortByRole(List members, ChatMember.MemberRole role) {
        ((List<ChatMember>) members).sort((a, b) -> Boolean.compare(b.getRole() == role, a.getRole() == role));
    }
}
