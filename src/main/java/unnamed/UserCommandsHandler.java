package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.Publisher;

/**
 * Runs the user lookups of the user pickers on the engine: SearchUsersRequest answers its
 * callback on the main thread, GetFriendsCommand publishes 1020/19 with the id of the list view
 * that asked and the users.
 */
public class UserCommandsHandler extends CommandHandler {
    private final ChatEngine engine;
    private final Class commandClass;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserCommandsHandler(ChatEngine engine, Class commandClass) {
        this.engine = engine;
        this.commandClass = commandClass;
    }

    @Override
    public Class commandClass() {
        return commandClass;
    }

    @Override
    public void handle(ChatCommand command) {
        List users = new ArrayList();
        if (command instanceof GetFriendsCommand) {
            GetFriendsCommand friends = (GetFriendsCommand) command;
            if (engine.nativeFriendsGet(friends.getCategory(), users)) {
                Publisher.publish(1020, 19, friends.getViewId(), users);
            }
            return;
        }
        SearchUsersRequest search = (SearchUsersRequest) command;
        boolean found = engine.nativeSearch(search.getQuery(), users);
        if (search.getCallback() != null) {
            mainHandler.post(() -> {
                if (found) {
                    search.getCallback().onSuccess(users);
                } else {
                    search.getCallback().onError(new IllegalStateException("user search failed"));
                }
            });
        }
    }
}
