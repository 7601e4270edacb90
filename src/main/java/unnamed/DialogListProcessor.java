/*
 * Prepares lists of chat dialogs for display by filtering them by type, sorting them by time or
 * verification, turning messages into updated dialog copies, and dropping duplicates when merging.
 * The lists are raw and can mix ChatDialog, PushDialogItem and SectionHeader objects, and several
 * methods put a SectionHeader at index 0. Dialog lookups go through the ChatManager passed to the
 * constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.PushDialogItem;
import net.syronix.mql5channels.R;

public class DialogListProcessor implements DialogListOperations {

    private final ChatManager repository;

    public DialogListProcessor(ChatManager repository) {
        this.repository = repository;
    }

    /**
     * Type -1 copies every input item; any other type keeps only ChatDialog items of that type.
     * The result is sorted newest first, and a header is then added only when filtering left
     * something, titled for type 3, type 2 or any other type. Example: type 2 with two matching
     * dialogs gives header, newer, older.
     */
    @Override
    public List buildDialogList(List input, int type) {
        final List cache = new ArrayList<>();
        final boolean isAll = type == -1;
        if (isAll) {
            cache.addAll(input);
        } else {
            for (Object item : input) {
                if (item instanceof ChatDialog) {
                    short dialogType = ((ChatDialog) item).type;
                    if (dialogType == type) {
                        cache.add(item);
                    }
                }
            }
        }
        sortByTime(cache);
        if (!isAll && !cache.isEmpty()) {
            SectionHeader pushDialog = new SectionHeader();
            if (type == 3) {
                pushDialog.setTitle(R.string.typeThreeHeader);
            } else if (type == 2) {
                pushDialog.setTitle(R.string.typeTwoHeader);
            } else {
                pushDialog.setTitle(R.string.otherTypeHeader);
            }
            cache.add(0, pushDialog);
        }
        return cache;
    }

    /**
     * Each message whose dialogId resolves yields a new ChatDialog built from the stored one. The
     * message payload goes where filterByType passes titleMessage and description, the message id
     * and time go where it passes lastAccess and time, and flags are 256 if verified, else 0.
     * Unresolved messages are skipped, and the output is reversed: messages a, b give dialogs for
     * b, a.
     */
    @Override
    public List mapMessagesToDialogs(List messages, int type) {
        List cache = new ArrayList<>();
        for (ChatMessage chatMessage : (List<ChatMessage>) messages) {
            ChatDialog dialog = repository.getDialogById(chatMessage.dialogId);
            if (dialog != null) {
                final ChatDialog updatedDialog = new ChatDialog(
                        dialog.name, chatMessage.payload, dialog.titleMessageId, dialog.titleUser,
                        dialog.titleMessageFlags, dialog.titleType, dialog.titleMime, dialog.avatarHash, dialog.avatar,
                        chatMessage.payload, dialog.links, dialog.inviteLink, dialog.id, dialog.author,
                        chatMessage.id, chatMessage.time, dialog.type, dialog.isVerified() ? 256L : 0L, 0, dialog.permissions,
                        dialog.totalUsers, dialog.titleMessageId, dialog.language
                        );
                cache.add(updatedDialog);
            }
        }
        Collections.reverse(cache);
        return cache;
    }

    /**
     * Keeps group order but removes each dialog whose id matches any ChatDialog in ed25519; for
     * example ids 1, 2, 3 against 2 leave 1, 3. The header goes to index 0 even when the result is
     * empty or ed25519 is null.
     */
    @Override
    public List mergeDialogs(ChatDialog[] group, List ed25519) {

        // Copied into an ArrayList because the Arrays.asList view cannot shrink, and it.remove
        // below needs that.
        List result = new ArrayList<>(Arrays.asList(group));
        if (!result.isEmpty() && ed25519 != null && !ed25519.isEmpty()) {
            final ListIterator it = result.listIterator();
            while(it.hasNext()) {
                final Object dialog = it.next();
                for (Object item : ed25519) {
                    if (item instanceof ChatDialog && dialog instanceof ChatDialog) {
                        if (((ChatDialog) dialog).id == ((ChatDialog) item).id) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }

        SectionHeader pushDialog = new SectionHeader();
        pushDialog.setTitle(R.string.mergedListHeader);
        result.add(0, pushDialog);
        return result;
    }

    /**
     * Sorts in place, newest first, by comparing o2's time with o1's. A ChatDialog uses its time
     * field; any other item is cast to PushDialogItem and uses its last message timestamp, so
     * other kinds throw ClassCastException, and buildDialogList sorts before inserting its header.
     * Collections.sort is stable, so equal times keep their order.
     */
    @Override
    public void sortByTime(List input) {
        Collections.sort(
                input,
                (o1, o2) ->
                        Long.compare(
                                (o2 instanceof ChatDialog)
                                        ? ((ChatDialog) o2).time
                                        : ((PushDialogItem) o2).getLastMessage().getTs(),
                                (o1 instanceof ChatDialog)
                                        ? ((ChatDialog) o1).time
                                        : ((PushDialogItem) o1).getLastMessage().getTs()));
    }

    /**
     * Keeps dialogs of the given type. Type 2 dialogs are added as the same objects; other matches
     * are rebuilt with flags 320 if verified and 64 if not. Every element must be a ChatDialog, or
     * the cast in the loop fails.
     */
    @Override
    public List filterByType(List dialogs, int type) {
        List cache = new ArrayList<>();
        for (ChatDialog dialog : (List<ChatDialog>) dialogs) {
            final short dialogType = dialog.type;
            if (dialogType == type) {
                if (dialogType == 2) {
                    cache.add(dialog);
                    continue;
                }
                final ChatDialog updatedDialog = new ChatDialog(
                                dialog.name, dialog.titleMessage, dialog.titleMessageId, dialog.titleUser,
                                dialog.titleMessageFlags, dialog.titleType, dialog.titleMime, dialog.avatarHash, dialog.avatar,
                                dialog.description, dialog.links, dialog.inviteLink, dialog.id, dialog.author,
                                dialog.lastAccess, dialog.time, dialogType, dialog.isVerified()
                                        ? 320L
                                        : 64L, 0, dialog.permissions,
                                        dialog.totalUsers, dialog.titleMessageId, dialog.language
                );
                cache.add(updatedDialog);
            }
        }
        return cache;
    }

    /**
     * Stable in-place sort that puts verified ChatDialogs first and keeps the earlier order within
     * each group, so running it after sortByTime gives verified-newest first; items that are not
     * ChatDialog count as unverified.
     */
    @Override
    public void sortVerifiedFirst(List input) {
        Collections.sort(
                input,
                (o1, o2) ->
                        Boolean.compare(
                                (o2 instanceof ChatDialog && ((ChatDialog) o2).isVerified()),
                                (o1 instanceof ChatDialog && ((ChatDialog) o1).isVerified())));
    }
}
