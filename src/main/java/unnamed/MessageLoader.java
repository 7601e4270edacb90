/*
 * Paging source for one chat's messages, keyed by message id. load hands the work to the task
 * executor and suspends, and loadMessages later resumes the continuation, either directly or from
 * store callbacks. A first load reads cached messages and falls back to a store fetch when the
 * cache is empty. Appends wait for the connection before fetching, prepends fetch a page before a
 * given id, and refreshes use the fixed key from getRefreshKey.
 */
package unnamed;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.ConnectionState;

public class MessageLoader extends PagingSource<Long, Object> {
    private final MessageStore store;
    private final TaskExecutor executor;
    private final long chatId;

    public MessageLoader(MessageStore store, TaskExecutor executor, long chatId) {
        this.store = store;
        this.executor = executor;
        this.chatId = chatId;
    }

    // Waits up to about 15 seconds for connection state 3.
    private boolean waitForConnection() {
        int i = 1;
        while (ConnectionState.getState() != 3) {
            // Each try sleeps one second longer than the last. When SleepPolicy disables sleeping,
            // the five tries run back to back with no wait.
            if ((long) i > 5) {
                break;
            }
            try {
                if (!SleepPolicy.isDisabled()) {
                    Thread.sleep((long) i * 1000L);
                }
            } catch (InterruptedException e) {
                // Ignored
            }
            i++;
        }
        return ConnectionState.getState() == 3;
    }

    @Override
    public Object load(PagingSource.LoadParams<Long> params, Continuation<? super PagingSource.LoadResult<Long, Object>> continuation) {
        executor.execute(() -> loadMessages(params, continuation));
        // The suspended marker tells the coroutine machinery that the result comes later through
        // the continuation. loadMessages resumes it on the executor thread or in a store callback.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public Long getRefreshKey(PagingState pagingState) {
        // Every refresh is keyed -10, which loadMessages routes to the loadLatest branch.
        return -10L;
    }

    private void loadMessages(PagingSource.LoadParams<Long> params, Continuation<? super PagingSource.LoadResult<Long, Object>> continuation) {
        // The null key is checked first, so any load without a key is treated as the initial load,
        // whatever its type.
        boolean isInitial = params.getKey() == null;
        boolean isPrepend = params instanceof PagingSource.LoadParams.Prepend;
        boolean isAppend = params instanceof PagingSource.LoadParams.Append;
        int pageSize = params.getLoadSize();

        if (isInitial) {
            List messages = store.loadCached(chatId, pageSize);
            if (messages.isEmpty()) {
                store.fetch(chatId, -1L, given -> {
                    List list = (List) given;
                    boolean hasMore = !list.isEmpty();
                    Long nextKey = hasMore ? ((IdentifiedMessage) list.get(list.size() - 1)).getId() : null;
                    // A fetched first page gets -2 as its previous key, the same value the append
                    // branch treats as its end marker.
                    continuation.resumeWith(new PagingSource.LoadResult.Page(list, -2L, nextKey));
                });
                return;
            }
            Long nextKey = ((IdentifiedMessage) messages.get(messages.size() - 1)).getId();
            // A cached page is keyed by its first and last ids, so later prepends and appends
            // continue from its edges.
            Long prevKey = ((IdentifiedMessage) messages.get(0)).getId();
            continuation.resumeWith(new PagingSource.LoadResult.Page(messages, prevKey, nextKey));
        } else if (isAppend) {
            // A key of -2 means there is nothing more to load
            if (params.getKey() != null && ((Long) params.getKey()) == -2L) {
                continuation.resumeWith(new PagingSource.LoadResult.Page(new ArrayList(), null, null));
                return;
            }
            // When the connection never reaches state 3, the pager receives an error result
            // instead of a page.
            if (!waitForConnection()) {
                continuation.resumeWith(new PagingSource.LoadResult.Error(new IllegalStateException("Connection not established")));
                return;
            }
            long endId = params.getKey() != null ? (Long) params.getKey() : -1L;
            store.fetch(chatId, endId, given -> {
                List list = (List) given;
                // The oldest message of the page keys the next page; an empty page ends the history.
                Long nextKey = list.isEmpty() ? null : ((IdentifiedMessage) list.get(list.size() - 1)).getId();
                continuation.resumeWith(new PagingSource.LoadResult.Page(list, null, nextKey));
            });
        } else if (isPrepend) {
            long endId = (Long) params.getKey();
            store.fetchBefore(chatId, endId, pageSize, given -> {
                List list = (List) given;
                boolean hasMore = !list.isEmpty();
                Long nextKey = hasMore ? ((IdentifiedMessage) list.get(list.size() - 1)).getId() : null;
                // The page has no previous key, so the pager does not prepend again before it.
                continuation.resumeWith(new PagingSource.LoadResult.Page(list, null, nextKey));
            });
        } else {
            if ((Long) params.getKey() == -10L) {
                // Reads the latest messages synchronously on the executor thread, without a
                // connection wait.
                List list = store.loadLatest(chatId);
                boolean hasMore = !list.isEmpty();
                Long nextKey = hasMore ? ((IdentifiedMessage) list.get(list.size() - 1)).getId() : null;
                continuation.resumeWith(new PagingSource.LoadResult.Page(list, null, nextKey));
            }
        }
    }
}
