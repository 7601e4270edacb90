package unnamed;

import java.util.List;

import net.syronix.channels.ChatDialog;

/**
 * The steps that build the chat list from the engine's chats and the push groups.
 */
public interface DialogListOperations {
    List buildDialogList(List input, int type);

    List mapMessagesToDialogs(List messages, int type);

    List mergeDialogs(ChatDialog[] group, List dialogs);

    void sortByTime(List input);

    List filterByType(List dialogs, int type);

    void sortVerifiedFirst(List input);
}
