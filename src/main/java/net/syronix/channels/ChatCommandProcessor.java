/*
 * Runs chat commands on a single worker thread named Chat. enqueue files type 2 and
 * BackgroundCommand items in deferredCommands and all others in pendingCommands, replacing some
 * queued duplicates. pendingCommands is also the lock and monitor that guards both lists. start
 * launches runThread, which may wait for a first command when there is no token, then runs runLoop
 * until stop clears running. Each pass retries the connection when due, takes one pending command,
 * or the oldest deferred one only when none is pending, and passes it to dispatch. dispatch runs
 * it through a registered CommandHandler or a built-in branch and reports through callbacks and
 * Publisher events.
 */
package net.syronix.channels;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.syronix.mql5channels.network.NetworkState;

import unnamed.BackgroundCommand;
import unnamed.ChatCommand;
import unnamed.ChatEngine;
import unnamed.CommandHandler;
import unnamed.DisconnectedCommand;
import unnamed.ImageLoadCallback;
import unnamed.Logger;
import unnamed.OfflineCommand;
import unnamed.PreConnectCommand;
import unnamed.StandaloneCommand;
import unnamed.UnauthenticatedCommand;

public class ChatCommandProcessor {
    /**
     * Keyed by the exact command class, so dispatch finds no handler for a subclass. Two handlers
     * reporting the same class leave only the one the set yields last.
     */
    private final Map<Class, CommandHandler> handlers;
    private final List<ChatCommand> pendingCommands = new ArrayList<>();
    private final Logger logger;
    private final ChatEngine engine;
    private final ChatServerScanner scheduler;
    /**
     * Volatile because start and stop write it from caller threads while the worker reads it on
     * each pass.
     */
    private volatile boolean running = false;
    private final NetworkState networkState;
    private final List<ChatCommand> deferredCommands = new ArrayList<>();
    private final BitmapCache session;
    private Thread thread;

    public ChatCommandProcessor(Set<CommandHandler> taskHandlers, ChatEngine chatEngine, Logger logger,
                                BitmapCache sessionCache, NetworkState network, ChatServerScanner pinger) {
        handlers = new HashMap<>();
        engine = chatEngine;
        this.logger = logger;
        session = sessionCache;
        networkState = network;
        scheduler = pinger;

        for (CommandHandler handler : taskHandlers) {
            handlers.put(handler.commandClass(), handler);
        }
    }

    private void runLoop() {
        // Zero makes the first pass try to connect at once.
        long tickTime = 0;
        boolean wasOnline = networkState.isConnected();
        while (running) {
            if (System.currentTimeMillis() > tickTime) {
                // While tryConnect keeps returning true, tickTime stays in the past and a connect
                // is tried on every pass. A false result holds off the next try until the
                // scheduler's retry time.
                if (!scheduler.tryConnect(this::requestSync)) {
                    tickTime = scheduler.nextRetryTime();
                }
                boolean isOnline = networkState.isConnected();
                if (isOnline) {
                    // reconnect at once when the network comes back
                    if (!wasOnline) {
                        wasOnline = true;
                        // Overrides a retry time that tryConnect set just above, so the next pass
                        // tries again at once.
                        tickTime = 0;
                    }
                } else {
                    wasOnline = false;
                }
            }
            ChatCommand task = null;
            synchronized (pendingCommands) {
                if (!pendingCommands.isEmpty()) {
                    int pos = 0;
                    int best = Integer.MAX_VALUE;
                    // Takes the first command with the smallest priority value, and ties keep list
                    // order. For the list [BackgroundCommand, plain] the scan sees 1 and then 0,
                    // and index 1 is removed.
                    for (int i = 0; i < pendingCommands.size(); i++) {
                        int value = priority(pendingCommands.get(i));
                        if (value < best) {
                            best = value;
                            pos = i;
                        }
                    }
                    task = pendingCommands.remove(pos);
                    // The engine ticks here only when a pending command is taken; deferred
                    // commands run without this tick.
                    engine.nativeTick();
                } else if (!deferredCommands.isEmpty()) {
                    // A deferred command is taken only when no pending command is waiting, oldest
                    // first.
                    task = deferredCommands.remove(0);
                }
            }
            if (task != null && !dispatch(task)) {
                // not runnable in the current connection state: queue it again and wait below as
                // on an idle pass
                enqueue(task);
                task = null;
            }
            // Idle passes and refused commands both wait up to one second for a notify. The notify
            // from the re-queue above runs on this same thread before the wait, so it does not
            // shorten it.
            if (task == null) {
                synchronized (pendingCommands) {
                    try {
                        pendingCommands.wait(1000);
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                // When the scheduler starts no ping, the engine gets a tick instead.
                if (!scheduler.startPing(false)) {
                    engine.nativeTick();
                }
            }
        }
    }

    private int priority(ChatCommand task) {
        // Lower values are taken first by runLoop.
        return task instanceof BackgroundCommand ? 1 : 0;
    }

    /**
     * Returns false only when the connection state refuses the command. Every other command
     * returns true and is gone from the queues, including one that no branch below matches.
     */
    private boolean dispatch(ChatCommand task) {
        // while disconnected only a few commands may run
        if (ConnectionState.getState() == 0) {
            if (task.type != 9 && task.type != 26 && (!(task instanceof OfflineCommand)) &&
                    (!(task instanceof PreConnectCommand)) && (!(task instanceof StandaloneCommand)) &&
                    (!(task instanceof UnauthenticatedCommand)) && (!(task instanceof DisconnectedCommand))) {
                return false;
            }
        }
        // In state 1 only type 9 passes.
        if (ConnectionState.getState() == 1 && task.type != 9) {
            return false;
        }

        // A registered handler wins over every built-in branch below.
        CommandHandler handler = handlers.get(task.getClass());
        if (handler != null) {
            handler.handle(task);
        } else if (task instanceof SocketChatEngine.ChatTaskIndex) {
            SocketChatEngine.ChatTaskIndex indexTask = (SocketChatEngine.ChatTaskIndex) task;
            ImageLoadCallback callback = indexTask.getCallback();
            if (callback != null) {
                try {
                    // The call to onSuccess is inside the try as well, so an exception thrown by
                    // the callback itself also goes to onError.
                    callback.onSuccess(engine.nativeGetRecommendedChannels(indexTask.getIndex()));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        } else if (task instanceof SocketChatEngine.ChatTaskName) {
            SocketChatEngine.ChatTaskName nameTask = (SocketChatEngine.ChatTaskName) task;
            ImageLoadCallback callback = nameTask.getCallback();
            if (callback != null) {
                try {
                    ArrayList result = new ArrayList<>();
                    engine.nativeSearchChannels(nameTask.getName(), result);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        } else if (task instanceof SocketChatEngine.ChatTaskFlag) {
            SocketChatEngine.ChatTaskFlag flagTask = (SocketChatEngine.ChatTaskFlag) task;
            long userId = flagTask.getMessageId();
            boolean value = flagTask.isEnabled();
            ImageLoadCallback callback = flagTask.getCallback();
            if (callback != null) {
                try {
                    callback.onSuccess(engine.nativeSetUserBanned(userId, value));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        } else if (task instanceof SocketChatEngine.ChatTaskIndexed) {
            SocketChatEngine.ChatTaskIndexed loadTask = (SocketChatEngine.ChatTaskIndexed) task;
            long chatId = loadTask.getChatId();
            long messageId = loadTask.getUserId();
            int count = loadTask.getPosition();
            ImageLoadCallback callback = loadTask.getCallback();
            if (callback != null) {
                try {
                    List result = engine.nativeLoadHistoryMessages(chatId, messageId, count);
                    // A null list from the engine reaches the callback as an empty list.
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        } else if (task instanceof SocketChatEngine.ChatTaskLong) {
            SocketChatEngine.ChatTaskLong longTask = (SocketChatEngine.ChatTaskLong) task;
            long chatId = longTask.getChatId();
            long messageId = longTask.getUserId();
            ImageLoadCallback callback = longTask.getCallback();
            if (callback != null) {
                try {
                    List result = engine.nativeLoadNewMessages(chatId, messageId);
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        } else if (task.type == 9) {
            engine.nativeLogout();
            Publisher.publish(1020, 9, 0, null);
            session.clear();
        } else if (task.type == 3) {
            engine.nativeSync();
            Publisher.publish(1008, 0, 0, null);
            Publisher.publish(1020, 0, 0, null);
        } else if (task.type == 6) {
            engine.nativeSendMessages();
        } else if (task.type == 4) {
            engine.nativeLoadMessages(task.dialogId, true);
        } else if (task.type == 5) {
            engine.nativeLoadMessages(task.dialogId, false);
        } else if (task.type == 13) {
            long chatId = engine.newPrivateChat(task.userId);
            // A result of zero or below goes out as the event's third argument, cast to int, with
            // no dialog.
            if (chatId <= 0) {
                Publisher.publish(1020, 13, (int) chatId, null);
            } else {
                ChatDialog dialog = engine.dialogById(chatId);
                Publisher.publish(1020, 13, 0, dialog);
            }
        } else if (task.type == 20) {
            engine.nativeDialogSyncUsers(task.dialogId, true);
        } else if (task.type == 16) {
            engine.inviteAccessUserToGroup(task.dialogId, task.userId, task.flags);
        } else if (task.type == 21) {
            if (!engine.nativeAccessSet(task.dialogId, task.userId, task.flags)) {
                logger.log("Chat", "unable to change user permissions");
            }
        } else if (task.type == 14) {
            // Dialog ids of zero or below make this type do nothing; type 26 below has the same
            // guard.
            if (task.dialogId > 0) {
                ChatDialog dialog = engine.dialogById(task.dialogId);
                // userId 0 deletes the whole chat and publishes the engine's result. Any other id
                // removes only that user.
                if (task.userId == 0) {
                    Publisher.publish(1020, 14, engine.nativeDeleteChat(task.dialogId), dialog);
                } else {
                    engine.nativeDeleteChatUser(task.dialogId, task.userId);
                    Publisher.publish(1020, 38, 0, dialog);
                    Publisher.publish(1020, 1, 0, dialog);
                }
            }
        } else if (task.type == 26) {
            if (task.dialogId > 0) {
                // A non-zero flags value mutes, and the raw flags go out with the event.
                engine.nativeDialogMute(task.dialogId, task.flags != 0);
                Publisher.publish(1020, 26, task.flags, engine.dialogById(task.dialogId));
            }
        } else if (task.type == 27) {
            engine.nativeInvalidateChat();
        }

        return true;
    }

    private void runThread() {
        Publisher.publish(1020, 0, 0, null);
        Publisher.publish(1020, 4, 0, null);
        synchronized (pendingCommands) {
            try {
                // without a token (the engine's or one from the accounts login) wait until the
                // first command arrives
                if (running && !engine.hasToken() && !scheduler.hasStoredToken() && pendingCommands.isEmpty()) {
                    Publisher.publish(1028, 2, 0);
                    // No timeout: a notify from enqueue or stop(), or an interrupt, ends this
                    // wait.
                    pendingCommands.wait();
                }
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        runLoop();
        logger.log("Chat", "chat thread was stopped");
        // Runs once running is false and the loop has returned.
        engine.disconnect();
    }

    public void enqueue(ChatCommand command) {
        if (command == null) {
            return;
        }

        synchronized (pendingCommands) {
            // The duplicate check uses equals against pendingCommands only, not the deferred list.
            if (pendingCommands.contains(command)) {
                return;
            }

            // a newer command replaces a queued one for the same target
            if (command.type == 2) {
                for (int i = 0; i < deferredCommands.size(); i++) {
                    ChatCommand existing = deferredCommands.get(i);
                    // TextUtils.equals treats two null texts as equal. Each replacement keeps the
                    // old slot and returns without notify, so the worker picks it up on a later
                    // pass.
                    if (existing.type == command.type && existing.dialogId == command.dialogId && TextUtils.equals(existing.text, command.text)) {
                        deferredCommands.set(i, command);
                        return;
                    }
                }
            } else if (command.type == 4) {
                for (int i = 0; i < pendingCommands.size(); i++) {
                    ChatCommand existing = pendingCommands.get(i);
                    if (existing.type == command.type && existing.dialogId == command.dialogId) {
                        pendingCommands.set(i, command);
                        return;
                    }
                }
            } else if (command.type == 26) {
                for (int i = 0; i < pendingCommands.size(); i++) {
                    ChatCommand existing = pendingCommands.get(i);
                    if (existing.type == command.type && existing.dialogId == command.dialogId) {
                        pendingCommands.set(i, command);
                        return;
                    }
                }
            }

            // A BackgroundCommand goes to the deferred list whatever its type.
            if (command.type != 2 && !(command instanceof BackgroundCommand)) {
                pendingCommands.add(command);
            } else {
                deferredCommands.add(command);
            }
            // Wakes the worker from its timed wait in runLoop or from the first-command wait in
            // runThread.
            pendingCommands.notify();
        }
    }

    public void start() {
        running = true;
        // An ended worker is replaced; a live one is kept, so a second start call does not launch
        // a second thread.
        if (thread != null && thread.getState() == Thread.State.TERMINATED) {
            thread = null;
        }
        if (thread == null) {
            thread = new Thread(this::runThread);
            thread.setName("Chat");
            thread.start();
        }
    }

    public void stop() {
        running = false;
        if (thread == null) {
            return;
        }
        // Wakes a worker that waits for its first command, so it sees running and ends.
        synchronized (pendingCommands) {
            pendingCommands.notify();
        }
        try {
            // Waits at most 500 ms; the reference is cleared only once the worker has
            // finished.
            thread.join(500);
        } catch (InterruptedException e) {
            Log.e("Command Processor", "Can't join Command Dispatcher.", e);
        } finally {
            // If the join timed out the old thread is kept, so start will not launch another while
            // it still runs.
            if (!thread.isAlive()) {
                thread = null;
            }
        }
    }

    /**
     * Also passed to tryConnect in runLoop. Without an engine token it queues nothing and returns
     * false. Otherwise it queues a type 3 command, which dispatch turns into nativeSync and two
     * events.
     */
    public boolean requestSync() {
        if (!engine.hasToken()) {
            return false;
        }
        ChatCommand command = new ChatCommand();
        command.type = 3;
        enqueue(command);
        return true;
    }
}
