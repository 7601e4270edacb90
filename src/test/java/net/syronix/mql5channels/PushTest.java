/*
 * Exercises push handling in the running app: token delivery and unregistering, the device bind,
 * incoming chat and other pushes with their notifications and storage, and enrich images. @Before
 * adds the user to ChatServer, starts the bind server, serves bytes from the static images map
 * under /images/ on the accounts server, and builds a small PNG. Tests call PushDelivery's entry
 * points directly, then check the stores, the shadow NotificationManager, the servers, or where a
 * notification tap leads. For a tap, tap() captures the intent the notification starts, and
 * controller.newIntent delivers it to the running activity.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accounts.AccountsServer;
import channels.ChatServer;
import google.GoogleSignInService;
import net.syronix.channels.DialogListAdapter;
import net.syronix.channels.DiffableItem;
import net.syronix.channels.DownloadEnrichWorker;
import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.PushMessage;
import net.syronix.mql5channels.ui.activities.MainActivity;
import push.BindServer;
import push.PushDelivery;
import unnamed.AuthTokenStorage;
import unnamed.HttpApi;
import unnamed.MqIdStorage;
import unnamed.PushTokenStorage;
import unnamed.StorageHelper;

/** Push tokens, the device's bind, incoming pushes and their notifications, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private BindServer bind;
    private long me;
    /** The images that the loopback image host serves, by file name. */
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /**
     * Static like the map, so the /images/ context is added in the first test only and later tests
     * reuse it with a refilled map.
     */
    private static boolean imageHost;
    private byte[] image;

    @Before
    public void startServers() throws Exception {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        bind = BindServer.start();
        if (!imageHost) {
            imageHost = true;
            AccountsServer.start().addContext("/images/", exchange -> {
                // The request path minus the "/images/" prefix is the file name, so
                // "/images/chart.png" looks up "chart.png".
                byte[] body = images.get(exchange.getRequestURI().getPath().substring("/images/".length()));
                // A missing file answers 404 with length -1, which HttpExchange takes as no body;
                // a hit answers 200 with the exact byte length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body == null ? new byte[0] : body);
                }
            });
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 2 bitmap, matching the width and height the enrich pushes declare, so a fetched
        // preview should be exactly these bytes.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        image = png.toByteArray();
        // Clearing keeps "later.png", added during the enrich test, from being served to later
        // tests.
        images.clear();
        images.put("chart.png", image);
    }

    private MainActivity start(boolean signedIn) {
        return start(signedIn, new Intent(context, MainActivity.class));
    }

    private MainActivity start(boolean signedIn, Intent intent) {
        if (signedIn) {
            new AuthTokenStorage(context).set(server.issueToken(me));
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Signed in, the app opens on the chat list, otherwise on onboarding; the wait uses the
        // one that fits.
        int main = signedIn ? R.id.nav_chats : R.id.nav_onboarding;
        await("start", () -> destination() == main);
        return controller.get();
    }

    private int destination() {
        // Returns 0 while there is no current destination, so a wait that calls it early gets a
        // non-matching id instead of a NullPointerException.
        return nav().getCurrentDestination() == null ? 0 : nav().getCurrentDestination().getId();
    }

    /** A push's data: id, sender and now as its date, then the other keys and values. */
    private static Map<String, String> push(String id, String by, String... pairs) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        // The date goes in seconds: at 1700000000123 ms it is "1700000000".
        data.put("date", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("by", by);
        // Pairs are read as key then value; an odd count makes pairs[i + 1] run past the end of
        // the array.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private Notification notification(String tag, long id) {
        // Notifications are looked up by tag and int id; in these tests chat notifications use the
        // chat id and other pushes use 0.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(tag, (int) id);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the notification: the intent that MainActivity gets (on top: single top). */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private PushMessage stored(long id) {
        // A fresh store on each call, so it reads what the app has written since; store objects
        // each hold their own copy.
        return new NotificationsBase(StorageHelper.INSTANCE).getById(id);
    }

    private void openLogin(int button) {
        controller.get().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliveredTokenIsBoundAndSentWithTheNextAccountsRequest() throws Exception {
        start(false);
        assertTrue(PushDelivery.token("fcm-token-1"));
        assertEquals("fcm-token-1", new PushTokenStorage(context).get());
        // the new token is bound to the device's MQ id
        await("bind", () -> "fcm-token-1".equals(bind.token(new MqIdStorage(context).get())));

        openLogin(R.id.register);
        ((TextView) controller.get().findViewById(R.id.login_edit)).setText("new_user");
        ((TextView) controller.get().findViewById(R.id.email_edit)).setText("new@mail.example");
        // Submitting the registration sends the stored push token to the accounts server, which
        // the wait reads back.
        controller.get().findViewById(R.id.button).performClick();
        AccountsServer accounts = AccountsServer.start();
        await("registration", () -> "fcm-token-1".equals(accounts.pushToken()));

        assertTrue(PushDelivery.unregister());
        assertNull(new PushTokenStorage(context).get());
    }

    @Test
    public void chatPushShowsANotificationThatOpensTheChat() throws Exception {
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        start(true);
        // The chat id travels in hex, as Long.toHexString gives it, and chat_type "2" matches the
        // chat created above.
        assertTrue(PushDelivery.message(push("7", "Chat:tom", "chat_name", "Desk Team", "author_name", "Tom",
                "message_text", "Standup at nine", "message_id", "1f", "chat_id", Long.toHexString(group), "chat_type", "2")));
        // Chat notifications are tagged "push:Chat" and use the chat id as their id.
        await("notification", () -> notification("push:Chat", group) != null);
        Notification shown = notification("push:Chat", group);
        assertEquals("Desk Team", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // For this chat the text is the author name, a colon, then the message.
        assertEquals("Tom: Standup at nine", text(shown));

        // The tap's intent goes to the already running activity, which opens the chat it names.
        controller.newIntent(tap(shown));
        await("chat", () -> destination() == R.id.nav_chat_messages);
        assertEquals(group, nav().getCurrentBackStackEntry().getArguments().getLong("chat_id"));
    }

    @Test
    public void otherPushLandsInThePushGroupWithItsCount() throws Exception {
        // all chats, with the push groups (where a chat push without a chat opens)
        start(true, new Intent(context, MainActivity.class).putExtra("PUSH_CATEGORY", "Chat"));
        // A push whose sender is "Signals:desk" is not a chat push, so it is stored with its
        // payload under id 42.
        assertTrue(PushDelivery.message(push("42", "Signals:desk", "payload", "Rates are up")));
        assertEquals("Rates are up", stored(42).getPayload());

        RecyclerView list = controller.get().findViewById(R.id.dialogs_list);
        // Scans for the push group's row and passes once its bound count view reads "1"; an
        // unbound or absent row makes it return false.
        await("push group", () -> {
            DialogListAdapter adapter = (DialogListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) instanceof DiffableItem.PushDialogEntry && list.findViewHolderForAdapterPosition(i) != null) {
                    TextView count = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chat_dialog_state_view);
                    return "1".contentEquals(count.getText());
                }
            }
            return false;
        });

        // The same sender gives the tag "push:Signals" with id 0, and the group opens as
        // "desk_Signals", with the two halves reversed.
        controller.newIntent(tap(notification("push:Signals", 0)));
        await("push group", () -> destination() == R.id.nav_push_messages);
        assertEquals("desk_Signals", nav().getCurrentBackStackEntry().getArguments().getString("PUSH_GROUP"));
    }

    @Test
    public void bindWaitsForTheNetwork() throws Exception {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline part.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The BIND broadcast is addressed to the app's own package so that its receiver gets it.
        context.sendBroadcast(new Intent("net.syronix.channels.intent.BIND").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // A short pause gives any background bind time to run; with no network, no MQ id must have
        // been stored.
        Thread.sleep(200);
        assertNull(new MqIdStorage(context).get());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A token is stored first so the bind carries it, and the bind server then reports it for
        // the new MQ id.
        new PushTokenStorage(context).set("fcm-token-2");
        context.sendBroadcast(new Intent("net.syronix.channels.intent.BIND").setPackage(context.getPackageName()));
        await("bind", () -> new MqIdStorage(context).get() != null);
        assertEquals("fcm-token-2", bind.token(new MqIdStorage(context).get()));
    }

    @Test
    public void googleSignInLogsInAfterTheRegistrationBind() throws Exception {
        // A second user with no password hash, matched by email when the sign-in answer arrives.
        server.addUser("gina_g", "Gina G", "gina@mail.example", null);
        start(false);
        // the start's REGISTRATION leads to the bind, which gives the device its MQ id
        await("MQ id", () -> new MqIdStorage(context).get() != null);
        openLogin(R.id.login);
        controller.get().findViewById(R.id.login_google_container).performClick();
        // Answers the pending sign-in with this account's email and name.
        GoogleSignInService.answer(controller.get(), "gina@mail.example", "Gina G");
        await("main destination", () -> destination() == R.id.nav_chats);
    }

    @Test
    public void enrichImageIsFetchedAndRetriedLaterWhenItFails() throws Exception {
        // The test WorkManager lets the test decide when delayed work may run.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        String host = System.getProperty(HttpApi.BASE_URL_PROPERTY) + "/images/";
        assertTrue(PushDelivery.message(push("42", "Signals:desk", "payload", "Rates are up", "enrich",
                "{\"id\":\"e1\",\"url\":\"" + host + "chart.png\",\"title\":\"Chart\",\"text\":\"EURUSD\",\"width\":4,\"height\":2}")));
        EnrichMessageTag tag = (EnrichMessageTag) stored(42).getTags().get(0);
        assertEquals("Chart", tag.getTitle());
        // An image already on the host is fetched during delivery and kept as the preview's source
        // bytes, and it also becomes the notification's large icon.
        assertArrayEquals(image, tag.getPreview().getSource());
        assertNotNull(notification("push:Signals", 0).getLargeIcon());

        // not there yet: the worker fetches it later
        assertTrue(PushDelivery.message(push("43", "Signals:desk", "payload", "Later", "enrich",
                "{\"id\":\"e2\",\"url\":\"" + host + "later.png\",\"width\":4,\"height\":2}")));
        // "later.png" is not in the map yet, so the fetch gets 404 and the tag is stored without a
        // preview while a download job is queued.
        assertNull(((EnrichMessageTag) stored(43).getTags().get(0)).getPreview());
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(DownloadEnrichWorker.class.getName()).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        images.put("later.png", image);
        // The file is added first; meeting the initial delay then runs the queued worker, which
        // stores the preview.
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(work.get(0).getId());
        await("worker", () -> stored(43).getTags().get(0) instanceof EnrichMessageTag
                && ((EnrichMessageTag) stored(43).getTags().get(0)).getPreview() != null);
    }

    @Test
    public void chatPushRules() {
        long channel = server.addChat(0, 3, "Desk News", me, 1002);
        start(true);
        // a channel's message has no "author: " prefix; the chat id is hex
        PushDelivery.message(push("1", "Chat:desk", "chat_name", "Desk News", "author_name", "Desk", "message_text", "Quiet day",
                "message_id", "a0", "chat_id", Long.toHexString(channel), "chat_type", "3"));
        await("notification", () -> notification("push:Chat", channel) != null);
        // For a channel the text is the message alone, with no author prefix.
        assertEquals("Quiet day", text(notification("push:Chat", channel)));

        // the same message id again shows nothing; a file's text is its caption
        context.getSystemService(NotificationManager.class).cancelAll();
        // A repeat of message id "a0" posts nothing; only the file push below brings a
        // notification back.
        PushDelivery.message(push("1", "Chat:desk", "chat_name", "Desk News", "message_text", "Quiet day",
                "message_id", "a0", "chat_id", Long.toHexString(channel), "chat_type", "3"));
        PushDelivery.message(push("2", "Chat:desk", "chat_name", "Desk News", "message_text", "x.png", "file_type", "1",
                "message_id", "a1", "chat_id", Long.toHexString(channel), "chat_type", "3"));
        await("notification", () -> notification("push:Chat", channel) != null);
        // With file_type "1" the text is the image string resource rather than the file name
        // "x.png".
        assertEquals(context.getString(R.string.push_file_image), text(notification("push:Chat", channel)));
        assertNull(stored(1));
    }

    @Test
    public void storedPushRules() {
        // the date is in seconds; a bad date or id, or a deletion summary, stores nothing
        Map<String, String> dated = push("5", "Signals:desk", "payload", "Dated");
        dated.put("date", "1700000000");
        PushDelivery.message(dated);
        // Seconds become milliseconds: 1700000000 gives 1700000000000.
        assertEquals(1700000000000L, stored(5).getTime());
        Map<String, String> badDate = push("6", "Signals:desk", "payload", "Bad");
        // "17e8" is not a plain integer, so this push is dropped.
        badDate.put("date", "17e8");
        PushDelivery.message(badDate);
        PushDelivery.message(push("0", "Signals:desk", "payload", "Zero"));
        PushDelivery.message(push("8", "Signals:desk", "payload", "Gone", "message_type", "deleted_messages", "total_deleted", "3"));
        assertNull(stored(6));
        assertNull(stored(8));
        // Of the four pushes only id 5 was stored, so the total is 1.
        assertEquals(1, new NotificationsBase(StorageHelper.INSTANCE).total());
        assertFalse(PushDelivery.run("net.syronix.channels.intent.UNKNOWN", new HashMap<>()));
    }
}
