package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.PushDialogItem;

/**
 * Builds the chat list of one type from the engine's chats (type -1: all chats and the push
 * groups), optionally followed by the channels the server recommends in the user's language.
 */
public class DialogListLoader {
    private final ChatManager chatManager;
    private final NotificationsBase notifications;
    private final DialogListOperations processor;
    /** The server's recommended channels, asked for once until clear(). */
    private ChatDialog[] recommended;
    private boolean requested;

    public DialogListLoader(ChatManager chatManager, NotificationsBase notifications) {
        this.chatManager = chatManager;
        this.notifications = notifications;
        this.processor = new DialogListProcessor(chatManager);
    }

    public void clear() {
        recommended = null;
        requested = false;
    }

    /**
     * Delivers LOADING, then the list as SUCCESS. With withRecommended the recommended channels
     * follow under their header, less those in the user's list when excludeOwn; they are asked
     * for on the first load, which is delivered again when they arrive.
     */
    public void load(int type, boolean excludeOwn, boolean withRecommended, Consumer<Object> callback) {
        callback.accept(ResultFactory.loading());
        List dialogs = chatManager.getDialogs(true);
        List input = new ArrayList(dialogs);
        if (type == -1) {
            PushDialogItem[] groups = notifications.getAllGroups();
            if (groups != null) {
                input.addAll(Arrays.asList(groups));
            }
        }
        List list = processor.buildDialogList(input, type);
        if (withRecommended && recommended != null && recommended.length > 0) {
            List channels = processor.filterByType(Arrays.asList(recommended), 3);
            processor.sortVerifiedFirst(channels);
            List merged = processor.mergeDialogs((ChatDialog[]) channels.toArray(new ChatDialog[0]), excludeOwn ? dialogs : null);
            if (merged.size() > 1) {
                list.addAll(merged);
            }
        } else if (withRecommended && !requested) {
            requested = true;
            chatManager.requestLocaleData(Locale.getDefault(), new ImageLoadCallback<ChatDialog[]>() {
                @Override
                public void onSuccess(ChatDialog[] result) {
                    recommended = result == null ? new ChatDialog[0] : result;
                    load(type, excludeOwn, true, callback);
                }

                @Override
                public void onError(Exception error) {
                    requested = false;
                }
            });
        }
        callback.accept(ResultFactory.success(list));
    }
}
