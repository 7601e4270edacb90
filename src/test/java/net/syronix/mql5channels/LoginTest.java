/*
 * Walks the sign-in flows from onboarding as a user does, against an AccountsServer started for
 * each test and the shared ChatServer. openLogin starts MainActivity and opens the login screen
 * through its login or register button. type and submit fill and send the form. awaitNotice and
 * error read the notice text and the field errors. Each test checks where navigation ends and what
 * the server or the stored session holds afterwards.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import accounts.AccountsServer;
import channels.ChatServer;
import google.GoogleSignInService;
import net.syronix.channels.ChatManager;
import net.syronix.channels.Toolbar;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AccountDeletePresenter;

/** Login, registration, Google sign-in and logout, from the onboarding screen as the user does them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /**
     * Set anew on each start, so helpers always act on the latest activity.
     */
    private MainActivity activity;
    private AccountsServer accounts;

    @Before
    public void startServers() throws Exception {
        // A fresh accounts server per test; the registration test reads the mailed password from
        // it.
        accounts = AccountsServer.start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Setup posts navigation work; idling the main looper lets the first screen settle before
        // any click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int destination() {
        // Reads the destination of the main nav host at R.id.content.
        return Navigation.findNavController(activity, R.id.content).getCurrentDestination().getId();
    }

    /** Opens the login screen from onboarding with its login or register button. */
    private void openLogin(int button) {
        start();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both onboarding buttons lead to nav_login, which adapts to login or registration.
        assertEquals(R.id.nav_login, destination());
    }

    private void type(int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private void submit() {
        activity.findViewById(R.id.button).performClick();
    }

    private void awaitNotice(int text) {
        String expected = activity.getString(text);
        // contentEquals compares against the TextView's CharSequence without converting it first.
        await(expected, () -> expected.contentEquals(((TextView) activity.findViewById(R.id.auth_notice)).getText()));
    }

    private CharSequence error(int layout) {
        // May be null when no error is set; callers wrap it in String.valueOf, which turns null
        // into "null".
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    private void register(String login, String email, String password) {
        // The password is stored hashed with ChatManager.doubleSha256Hex, which is what lets a
        // plain-password login below match it.
        ChatServer.get().addUser(login, login, email, ChatManager.doubleSha256Hex(password));
    }

    @Test
    public void loginReachesTheMainDestinationAndStaysSignedIn() {
        register("nina_p", "nina@mail.example", "secret-1");
        openLogin(R.id.login);
        // The login field accepts the email address as well as the login name.
        type(R.id.login_edit, "nina@mail.example");
        type(R.id.password_edit, "secret-1");
        submit();
        await("main destination", () -> destination() == R.id.nav_chats);
        // the login notice's pending tasks end with the form: five seconds on the list don't crash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // one bar: the list's own toolbar with its title, MainActivity's app bar hidden
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.appbar).getVisibility());
        // The chat list's own toolbar is found inside the primary navigation fragment's view.
        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        // Destroying and starting again proves the session survives a new activity instance
        // without logging in again.
        controller.pause().stop().destroy();

        // a new start uses the chat's stored session
        start();
        await("main destination", () -> destination() == R.id.nav_chats);
    }

    @Test
    public void refusedLoginShowsTheNotice() {
        register("nina_p", "nina@mail.example", "secret-1");
        openLogin(R.id.login);
        type(R.id.login_edit, "nina_p");
        type(R.id.password_edit, "wrong");
        submit();
        awaitNotice(R.string.auth_failed);
        // A wrong password shows the notice and stays on the login screen.
        assertEquals(R.id.nav_login, destination());

        // a blocked account is named on the login field
        ChatServer.get().findUser("nina_p").banned = true;
        type(R.id.password_edit, "secret-1");
        submit();
        await("blocked", () -> activity.getString(R.string.login_account_blocked).equals(String.valueOf(error(R.id.login_layout))));
    }

    @Test
    public void fieldsAreCheckedBeforeSending() {
        openLogin(R.id.login);
        type(R.id.login_edit, "nina_p");
        submit();
        shadowOf(Looper.getMainLooper()).idle();
        // A missing password is flagged on its own field after one idle, without waiting on the
        // server.
        assertEquals(activity.getString(R.string.login_field_required), String.valueOf(error(R.id.password_layout)));

        type(R.id.login_edit, "a");
        type(R.id.password_edit, "secret-1");
        submit();
        shadowOf(Looper.getMainLooper()).idle();
        // With a one-letter login the error moves to the login field.
        assertEquals(activity.getString(R.string.login_invalid_login), String.valueOf(error(R.id.login_layout)));
    }

    @Test
    public void registeredAccountCanLogIn() {
        openLogin(R.id.register);
        type(R.id.login_edit, "new_user");
        type(R.id.email_edit, "new@mail.example");
        // Registration sends only login and email; the password field appears once the notice
        // shows.
        submit();
        awaitNotice(R.string.mql_registration_completed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_layout).getVisibility());

        // The password the accounts server mailed for that address is the one that logs in.
        type(R.id.password_edit, accounts.mailedPassword("new@mail.example"));
        submit();
        await("main destination", () -> destination() == R.id.nav_chats);
    }

    @Test
    public void googleSignInRegistersAndLogsIn() throws Exception {
        openLogin(R.id.register);
        type(R.id.login_edit, "gina_g");
        activity.findViewById(R.id.login_google_container).performClick();
        // Answers the pending Google sign-in with an account; that account is then found on the
        // chat server by its email.
        GoogleSignInService.answer(activity, "gina@mail.example", "Gina G");
        await("main destination", () -> destination() == R.id.nav_chats);
        assertNotNull(ChatServer.get().findUser("gina@mail.example"));
    }

    @Test
    public void logoutReturnsToOnboarding() {
        register("nina_p", "nina@mail.example", "secret-1");
        openLogin(R.id.login);
        type(R.id.login_edit, "nina_p");
        type(R.id.password_edit, "secret-1");
        submit();
        await("main destination", () -> destination() == R.id.nav_chats);

        // the profile menu's logout
        new ViewModelProvider(activity).get(AccountDeletePresenter.class).onDeleteSuccess();
        await("onboarding", () -> destination() == R.id.nav_onboarding);
        // the onboarding is a top screen: back asks to press again and does not show the list
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(R.id.nav_onboarding, destination());
        assertEquals(activity.getString(R.string.repeat_to_exit), ShadowToast.getTextOfLatestToast());
    }
}
