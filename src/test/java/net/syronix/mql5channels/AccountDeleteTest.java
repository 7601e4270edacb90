/*
 * Robolectric tests that delete the signed-in account from the main screen, run against in-process
 * chat and service desk servers. signIn starts both servers, adds a user, stores a token for that
 * user and opens the main activity at the chat list. Each test then takes either the narrow path
 * (overflow menu, account options, confirm) or the wide-window path (side menu avatar, account
 * menu, confirm). The checks cover a return to onboarding with the user gone, an offer or an error
 * when the token was revoked, the service desk page being opened, and a failure dialog when the
 * desk can't be reached.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import channels.ChatServer;
import net.syronix.mql5channels.ui.activities.MainActivity;
import servicedesk.ServiceDeskServer;
import unnamed.AuthTokenStorage;
import unnamed.HttpApi;

/** Deleting the account from the chat list's menu, through the service desk's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;
    private String token;

    @Before
    public void signIn() throws Exception {
        ServiceDeskServer.start();
        server = ChatServer.get();
        // The user's id is kept so that tests can ask the server whether the account still exists.
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        token = server.issueToken(me);
        // The token is stored before the activity is built so the app starts signed in. The await
        // below then waits for the chat list and its overflow button.
        new AuthTokenStorage(context).set(token);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        await("chat list", () -> current() == R.id.nav_chats && controller.get().findViewById(R.id.overflow_button) != null);
    }

    /** Menu "Account", then "Delete account" in the account's options, then the confirm. */
    private void deleteAccount() {
        controller.get().findViewById(R.id.overflow_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Walks every row of the popup menu and clicks the one titled Account. If no row matches,
        // nothing is clicked and the options dialog awaited below never appears.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Account".equals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, 0);
            }
        }
        await("account options", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Position 3 is the account options' delete entry, so this click depends on the order of
        // those options.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the message makes sure the latest dialog is the delete confirmation before its
        // positive button is pressed.
        assertEquals(context.getString(R.string.delete_profile_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** In the wide window: the side menu's avatar, "Delete" in the account's menu, then the confirm. */
    private void deleteAccountInTheWideWindow() {
        controller.get().findViewById(R.id.side_navigation_menu).findViewById(R.id.avatar).performClick();
        // Idling the main looper lets the account menu fragment be committed, so it can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ChatUserFragment");
        // In the account menu, the delete action is the view with id block.
        menu.requireView().findViewById(R.id.block).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.mql_acc_remove_dialog_desc),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp-land")
    public void deleteInTheWideWindowDeletesTheAccountAndLogsOut() {
        deleteAccountInTheWideWindow();
        await("onboarding", () -> current() == R.id.nav_onboarding);
        assertEquals(null, server.user(me));
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp-land")
    public void refusedDeleteInTheWideWindowOffersARequestAtTheServiceDesk() {
        // Revoking the token first makes the server refuse the delete. The account must then
        // survive, and the service desk offer must appear.
        server.revokeToken(token);
        deleteAccountInTheWideWindow();
        String offer = context.getString(R.string.mql_acc_remove_ticket_desc);
        await("request offer", () -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && offer.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertNotNull(server.user(me));
    }

    @Test
    public void deleteWithAGoodSessionDeletesTheAccountAndLogsOut() {
        deleteAccount();
        await("onboarding", () -> current() == R.id.nav_onboarding);
        assertEquals(null, server.user(me));
        // A 0 from userForToken means the token no longer maps to any user.
        assertEquals(0, server.userForToken(token));
    }

    @Test
    public void refusedTokenShowsTheErrorWhoseConfirmOpensTheServiceDeskPage() {
        server.revokeToken(token);
        deleteAccount();
        await("auth error", () -> shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage() != null
                && context.getString(R.string.auth_error_message).equals(
                        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling here lets the confirm's click start its activity before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        // The query is cleared so that only the address is compared. The login and auth parameters
        // are then checked one by one, with auth checked only for being non-empty.
        assertEquals("https://www.servicedesk.example/request/new", url.buildUpon().clearQuery().build().toString());
        assertEquals("nina_p", url.getQueryParameter("login"));
        assertTrue(url.getQueryParameter("auth").length() > 0);
        assertNotNull(server.user(me));
    }

    @Test
    public void unreachableServiceDeskShowsTheFailure() {
        // The old base URL is saved and then restored in finally, so a failed wait doesn't leave
        // later tests pointing at the dead port.
        String base = System.getProperty(HttpApi.BASE_URL_PROPERTY);
        // a loopback port that nothing listens on
        System.setProperty(HttpApi.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        try {
            deleteAccount();
            await("failure", () -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                    && context.getString(R.string.account_delete_failed).equals(
                            String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle())));
        } finally {
            System.setProperty(HttpApi.BASE_URL_PROPERTY, base);
        }
        assertNotNull(server.user(me));
        // After the failure the account is kept and the app stays on the chat list.
        assertEquals(R.id.nav_chats, current());
    }
}
