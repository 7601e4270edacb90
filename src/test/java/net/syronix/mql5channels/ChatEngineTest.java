/*
 * Drives the chat engine through ChatManager after MainActivity starts with a stored token, and
 * checks the results against the ChatServer. The tests cover sign-in, group creation, sending,
 * history paging, attachment upload and download, logout, a refused token and moving off a failing
 * server. Before each test, listeners for the event codes 1008, 1020 and 1028 copy every published
 * event into one synchronized list. The helpers wait on that list through AppTest.await and remove
 * each event they match. signIn or start must run first, because every helper that uses chat needs
 * the field they set.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channels.ChatServer;
import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;
import net.syronix.channels.ConnectionState;
import net.syronix.channels.MessageAttachment;
import net.syronix.channels.Publisher;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AccountDeletePresenter;
import unnamed.AuthState;
import unnamed.AuthTokenStorage;
import unnamed.Group;
import unnamed.ChatEventListener;
import unnamed.ImageLoadCallback;
import unnamed.SettingsStorage;

/** The chat engine's jobs, driven through ChatManager after the app starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChatEngineTest extends AppTest {
    /** Published events as {what, arg1, arg2, obj}. */
    private final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final List<ChatEventListener> listeners = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by start, so it stays null until a test calls start or signIn.
     */
    private ChatManager chat;

    @Before
    public void listen() {
        // One listener per code, and each lambda captures its own what. A recorded entry therefore
        // names the code it came in on, for example {1020, 18, 0, dialog}.
        for (int what : new int[]{1008, 1020, 1028}) {
            ChatEventListener listener = (arg1, arg2, obj) -> events.add(new Object[]{what, arg1, arg2, obj});
            listeners.add(listener);
            // Subscribed in @Before, before any activity is built, so events published during
            // startup and sign-in are already recorded.
            Publisher.subscribe(what, listener);
        }
    }

    private void start(String token) {
        // The token is stored before the activity is built, so the app finds it when it starts.
        // Keeping the controller lets AppTest's @After tear the activity down.
        new AuthTokenStorage(context).set(token);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        chat = controller.get().getMql5Chat();
    }

    private String signIn() {
        // Registers the account on the server and issues a token for its id, so the app starts
        // already signed in rather than on a login screen.
        ChatServer.User user = ChatServer.get().addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash");
        String token = ChatServer.get().issueToken(user.id);
        start(token);
        // Blocks until event 1028 arrives with arg1 1. signedInAccountGoesOnline shows what holds
        // by then: connection state 3, LOGGED_IN and the account's login.
        awaitEvent(1028, 1, null);
        return token;
    }

    /** The object of the first event with these codes (arg2 null for any). */
    private Object awaitEvent(int what, int arg1, Integer arg2) {
        return awaitEvent(what, arg1, arg2, null);
    }

    /** The first event with these codes and, unless obj is null, this object. */
    private Object awaitEvent(int what, int arg1, Integer arg2, Object obj) {
        // A one-slot array, because the lambda may only capture an effectively final reference but
        // has to hand the match out.
        Object[][] found = new Object[1][];
        await(what + "/" + arg1, () -> {
            // Listener threads may add to the list while it is walked. A synchronizedList guards
            // only single calls, so the iteration needs the list's own lock.
            synchronized (events) {
                for (Object[] e : events) {
                    // A null arg2 matches any second argument. obj is compared with equals, so a
                    // File passed in matches an event carrying an equal path.
                    if ((int) e[0] == what && (int) e[1] == arg1 && (arg2 == null || (int) e[2] == arg2)
                            && (obj == null || obj.equals(e[3]))) {
                        found[0] = e;
                        return true;
                    }
                }
                return false;
            }
        });
        // Removing the match makes repeated waits consume separate events. In
        // historyLoadsEarlierMessages, three sends each need their own 1008 event instead of the
        // first one satisfying all three.
        events.remove(found[0]);
        // await fails the test before this line if nothing matched, so found[0] is always set
        // here. Index 3 holds the event's object.
        return found[0][3];
    }

    private AuthState authState() {
        // ViewModelProvider returns the presenter already stored for this activity if one exists,
        // so this reads the app's own auth state.
        return new ViewModelProvider(controller.get()).get(AccountDeletePresenter.class).getState().getValue();
    }

    private ChatDialog newGroup(String name) {
        // Invites user 1002 only, so the new group holds the creator and that user, which is the
        // total of 2 checked in createdGroupIsInDialogs.
        chat.createChannel(new Group(name, "", false, false, null, Locale.ENGLISH), null, List.of(1002L), null);
        // The created dialog arrives as the object of event 1020 with arg1 18 and arg2 0.
        return (ChatDialog) awaitEvent(1020, 18, 0);
    }

    private ChatMessage send(ChatDialog dialog, String text, List<Uri> files) {
        chat.sendMessageWithAttachments(dialog, text, files, null);
        // Waits for event 1008 with arg1 1 and arg2 1 before the message is read back from the
        // dialog.
        awaitEvent(1008, 1, 1);
        // Reads the newest message: with a count of 3, the index is 2. The count is narrowed to
        // int for the index.
        return chat.getMessageAt(dialog.id, (int) chat.getMessagesCount(dialog.id) - 1);
    }

    @Test
    public void signedInAccountGoesOnline() {
        signIn();
        assertEquals(3, ConnectionState.getState());
        assertEquals(AuthState.LOGGED_IN, authState());
        assertEquals("nina_p", chat.getCurrentLogin());
    }

    @Test
    public void createdGroupIsInDialogs() {
        signIn();
        ChatDialog group = newGroup("Desk");
        boolean listed = false;
        for (Object item : chat.getDialogs(true)) {
            ChatDialog dialog = (ChatDialog) item;
            // The flag is or-ed across the whole list, so the group is found at any position.
            listed |= dialog.id == group.id && dialog.type == 2 && "Desk".equals(dialog.name) && dialog.totalUsers == 2;
        }
        assertTrue(listed);
        assertEquals(ChatUser.CHAT_USER_ROLE_ADMIN, group.permissions);
    }

    @Test
    public void sentTextIsInHistory() {
        signIn();
        ChatDialog group = newGroup("Desk");
        ChatMessage sent = send(group, "hello desk", null);
        assertEquals("hello desk", sent.payload);
        // The message read back after the 1008 event must no longer be pending and must carry the
        // current user as author.
        assertFalse(sent.isPending());
        assertEquals(chat.getCurrentUserId(), sent.author);
    }

    @Test
    public void historyLoadsEarlierMessages() {
        signIn();
        ChatDialog group = newGroup("Desk");
        send(group, "one", null);
        send(group, "two", null);
        ChatMessage three = send(group, "three", null);
        AtomicReference<List<ChatMessage>> loaded = new AtomicReference<>();
        // Asks for 2 messages before the third one's id. Of one, two and three, that leaves one
        // and two, and the asserts expect them oldest first.
        chat.requestHistory(group.id, three.id, 2, new ImageLoadCallback<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> result) {
                loaded.set(result);
            }

            @Override
            public void onError(Exception error) {
            }
        });
        await("history", () -> loaded.get() != null);
        assertEquals(2, loaded.get().size());
        assertEquals("one", loaded.get().get(0).payload);
        assertEquals("two", loaded.get().get(1).payload);
    }

    @Test
    public void uploadedAttachmentDownloads() throws Exception {
        signIn();
        ChatDialog group = newGroup("Desk");
        File source = new File(context.getCacheDir(), "notes.txt");
        // A small UTF-8 file in the app cache, kept so the downloaded copy can be compared byte
        // for byte.
        Files.write(source.toPath(), "meeting at ten".getBytes(StandardCharsets.UTF_8));
        // Empty text with one file URI sends a message whose only content is the attachment.
        ChatMessage sent = send(group, "", List.of(Uri.fromFile(source)));
        MessageAttachment attachment = sent.getAttachments().get(0);
        assertEquals("notes.txt", attachment.getFileName());
        File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "copy.txt");
        // Downloads by attachment id and size into target. Completion is event 1020 with arg1 17
        // and arg2 0 whose object equals target.
        chat.attachFile(attachment.getId(), attachment.getFileSize(), target);
        awaitEvent(1020, 17, 0, target);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void logoutRevokesTheSession() {
        String token = signIn();
        // After requestSyncAll, the test waits for event 1020 with arg1 9. The asserts then expect
        // LOGGED_OUT, access level 2, and the server returning 0 for the revoked token.
        chat.requestSyncAll();
        awaitEvent(1020, 9, null);
        assertEquals(AuthState.LOGGED_OUT, authState());
        assertEquals(2, chat.getCurrentAccessLevel());
        assertEquals(0, ChatServer.get().userForToken(token));
    }

    @Test
    public void refusedTokenNeedsLogin() {
        start("not-issued");
        // assertEquals compares the boxed -2 with the event's object, so the object must be an
        // Integer for the test to pass.
        assertEquals(-2, awaitEvent(1020, 8, 0));
        awaitEvent(1028, 2, null);
        assertEquals(AuthState.LOGGED_OUT, authState());
        assertEquals(2, ConnectionState.getState());
    }

    @Test
    public void failingServerMovesToTheEnd() {
        signIn();
        SettingsStorage settings = new SettingsStorage(context);
        // Waits until the engine has saved its server list under Chat.Servers, so there is a list
        // for the failure to reorder.
        await("server scan", () -> settings.getObject("Chat.Servers") != null);
        ChatServer.get().setReachable("msg1.chat.example", false);
        // The first server is marked unreachable before the reconnect, so this attempt has to fall
        // through to another server.
        chat.reconnect();
        await("other server", () -> ConnectionState.getState() == 3
                && ((Vector<?>) settings.getObject("Chat.Servers")).get(0).toString().startsWith("msg2."));
        // After the failover the failing server is expected at index 3, behind the others.
        assertTrue(((Vector<?>) settings.getObject("Chat.Servers")).get(3).toString().startsWith("msg1."));
    }
}
