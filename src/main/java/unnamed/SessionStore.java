/*
 * Reads a chat's messages from ChatManager in newest-first order: loadCached walks the engine's
 * local messages backwards, loadLatest takes the last page, and fetch and fetchBefore ask the
 * server and answer through a Consumer, with an empty list on error. get returns a mapper that
 * turns each message into a ChatMessageRow, refreshing its attachments' local file and download
 * state and resolving one level of quoted message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

import net.syronix.channels.ChatManager;
import net.syronix.channels.DownloadDispatcher;
import net.syronix.channels.MessageAttachment;
import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.QuoteMessageTag;

/**
 * The chat engine's messages for the chat screen: pages from its cache and from the server's
 * history, and the mapping of each message to what a row shows.
 */
public class SessionStore implements MessageStore {
    /** Messages in a page fetched from the server. */
    public static final int PAGE_SIZE = 20;

    private final ChatManager chatManager;
    private final AppSettings images;
    private final AttachmentLoader files;
    private final DownloadDispatcher downloads;

    public SessionStore(ChatManager chatManager, AppSettings images, AttachmentLoader files, DownloadDispatcher downloads) {
        this.chatManager = chatManager;
        this.images = images;
        this.files = files;
        this.downloads = downloads;
    }

    /**
     * Reverses a copy, so the caller's list stays as it was; null gives an empty list. Example:
     * [m1, m2, m3] becomes [m3, m2, m1].
     */
    private static List newestFirst(List list) {
        List result = list == null ? new ArrayList() : new ArrayList(list);
        Collections.reverse(result);
        return result;
    }

    @Override
    public List loadCached(long chatId, int count) {
        int size = (int) chatManager.getMessagesCount(chatId);
        List<ChatMessage> list = new ArrayList<>();
        // Walks from the last index down and stops once count messages are collected; null entries
        // are skipped and not counted. Example: size 5, count 2 gives the messages at 4 and 3.
        for (int i = size - 1; i >= 0 && list.size() < count; i--) {
            ChatMessage message = chatManager.getMessageAt(chatId, i);
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    @Override
    public List loadLatest(long chatId) {
        return newestFirst(chatManager.loadMessages(chatId, PAGE_SIZE));
    }

    @Override
    public void fetch(long chatId, long endId, Consumer<Object> callback) {
        chatManager.requestHistory(chatId, endId, PAGE_SIZE, new ImageLoadCallback<List>() {
            @Override
            public void onSuccess(List result) {
                callback.accept(newestFirst(result));
            }

            @Override
            public void onError(Exception e) {
                // A failed request still calls back, with an empty list, so a failure looks like
                // an empty page to the caller.
                callback.accept(new ArrayList());
            }
        });
    }

    @Override
    public void fetchBefore(long chatId, long id, int count, Consumer<Object> callback) {
        // An id of 0 or below has nothing before it to ask for, so the callback gets an empty list
        // at once and no request is made.
        if (id <= 0) {
            callback.accept(new ArrayList());
            return;
        }
        chatManager.requestMessageRange(chatId, id, new ImageLoadCallback<List>() {
            @Override
            public void onSuccess(List result) {
                List list = newestFirst(result);
                // Keeps the last count entries of the reversed list. Example: 30 results and count
                // 20 give entries 10 to 29; with fewer than count, all are kept.
                callback.accept(new ArrayList(list.subList(Math.max(0, list.size() - count), list.size())));
            }

            @Override
            public void onError(Exception e) {
                callback.accept(new ArrayList());
            }
        });
    }

    /** Maps the chat's messages to rows: author, own or not, and the quoted message. */
    public Function1<Object, ChatMessageRow> get(long chatId) {
        // Each row also gets its quoted message mapped.
        return item -> toRow((ChatMessage) item, true);
    }

    /**
     * The quoted message is mapped with withQuote false, so quotes nest one level only and a
     * message quoting itself cannot recurse.
     */
    private ChatMessageRow toRow(ChatMessage message, boolean withQuote) {
        // the local copy of each file that this device holds, and how far its download has come
        for (MessageAttachment attachment : message.getAttachments()) {
            java.io.File local = files.getFile(attachment);
            // A file known to the loader but gone from storage counts as absent.
            attachment.setFile(local != null && local.exists() ? local : null);
            attachment.setFileState(downloads.getFileState(attachment.getId()));
        }
        ChatMessageRow quoted = null;
        if (withQuote) {
            QuoteMessageTag tag = (QuoteMessageTag) TagUtils.findTag(message.getTags(), QuoteMessageTag.class);
            ChatMessage parent = tag == null ? null : chatManager.getMessageById(tag.getMessageId());
            quoted = parent == null ? null : toRow(parent, false);
        }
        EnrichMessageTag enrich = (EnrichMessageTag) TagUtils.findTag(message.getTags(), EnrichMessageTag.class);
        PreviewImage preview = enrich == null ? null : enrich.getPreview();
        // The preview bitmap is looked up under the string form of the preview's source array.
        return new ChatMessageRow(message, chatManager.getUserById(message.author),
                message.author == chatManager.getCurrentUserId(), quoted,
                preview == null ? null : images.getBitmap(Arrays.toString(preview.getSource())));
    }
}
