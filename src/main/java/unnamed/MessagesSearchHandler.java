package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.Publisher;

/**
 * Runs a chat search: the user's own chats that match (1020/29) and the public chats the server
 * finds (1020/22), each published with the asking list's id.
 */
public class MessagesSearchHandler extends CommandHandler {
    private final ChatEngine engine;

    public MessagesSearchHandler(ChatEngine engine) {
        this.engine = engine;
    }

    @Override
    public Class commandClass() {
        return MessagesSearchRequest.class;
    }

    @Override
    public void handle(ChatCommand command) {
        MessagesSearchRequest request = (MessagesSearchRequest) command;
        List own = new ArrayList<>();
        engine.nativeSearchChatsLocal(request.getFilter(), own);
        Publisher.publish(1020, 29, request.getListId(), own);
        List found = new ArrayList<>();
        engine.nativeSearchChannels(request.getFilter(), found);
        Publisher.publish(1020, 22, request.getListId(), found);
    }
}
