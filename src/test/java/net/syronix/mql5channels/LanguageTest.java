/*
 * Drives the language picker signed in, both from the create form and from the chat properties
 * screen, and checks what reaches the shared ChatServer. The @Before method signs Nina in and
 * waits for the chat list. open calls LanguageSwitcherImpl directly from whichever fragment is on
 * top; pick finds a row by locale code and taps it; selected reads the adapter's chosen title. The
 * tests then check the label shown back on the caller and the value saved on the server.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channels.ChatServer;
import net.syronix.channels.LanguageSwitcherImpl;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.LanguageItem;
import unnamed.SingleChoiceAdapter;

/** The language picker, opened through LanguageSwitcherImpl from the screen on top, signed in. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTest {
    /**
     * Robolectric's application context, used for token storage, the start intent and string
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;

    @Before
    public void start() {
        server = ChatServer.get();
        long me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        // The token is stored before the activity is built so it starts signed in on the chat
        // list.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        await("chat list", () -> current() == R.id.nav_chats);
    }

    /** Opens the picker from the chat list with this language; its list once shown. */
    private RecyclerView open(Locale initial) {
        // The caller is the primary navigation fragment of the host at R.id.content, that is, the
        // screen currently on top.
        Fragment caller = controller.get().getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // The result callback does nothing; only the preselected row is checked.
        new LanguageSwitcherImpl().changeLocale(caller, nav(), initial, locale -> { });
        // More than one item means the list has been filled, since open(null) shows a default
        // entry.
        await("language list", () -> current() == R.id.LANGUAGE_SCREEN && list() != null
                && list().getAdapter().getItemCount() > 1);
        return list();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.language_list);
    }

    /** Taps the language in the shown list. */
    private void pick(String code) {
        RecyclerView list = list();
        // Every row is checked with no early exit, so the last match wins; String.valueOf turns
        // the default entry's null locale into "null".
        int row = -1;
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (code.equals(String.valueOf(((LanguageItem) adapter().getItem(i)).getLocale()))) {
                row = i;
            }
        }
        // RecyclerView only binds holders for rows it lays out, so the row is scrolled into view
        // before its holder is awaited.
        list.scrollToPosition(row);
        // The lambda needs an effectively final copy of row.
        int position = row;
        await("row", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private SingleChoiceAdapter adapter() {
        return (SingleChoiceAdapter) list().getAdapter();
    }

    private String selected() {
        // The title at the adapter's selected index, the row the picker marks as chosen.
        return ((LanguageItem) adapter().getItem(adapter().getSelectedIndex())).getTitle();
    }

    @Test
    public void newGroupGetsThePickedLanguage() {
        // the chat screen is not under test here: a plain fragment stands in for it
        ((FragmentNavigator.Destination) nav().getGraph().findNode(R.id.nav_chat_messages)).setClassName(Fragment.class.getName());
        nav().navigate(R.id.nav_chat_create);
        await("create form", () -> controller.get().findViewById(R.id.tabs) != null);
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(1).select();
        ((EditText) controller.get().findViewById(R.id.name)).setText("Desk Team");
        controller.get().findViewById(R.id.language).performClick();
        await("language list", () -> current() == R.id.LANGUAGE_SCREEN && list() != null && adapter().getItemCount() > 1);
        // Picking a row returns to the form, which shows the language's native name.
        pick("es");
        await("form", () -> current() == R.id.nav_chat_create_form && controller.get().findViewById(R.id.language) != null);
        assertEquals("Español", ((TextView) controller.get().findViewById(R.id.language).findViewById(R.id.value)).getText().toString());
        controller.get().findViewById(R.id.done).performClick();
        await("member picker", () -> current() == R.id.nav_chat_create_info && controller.get().findViewById(R.id.create_button) != null);
        controller.get().findViewById(R.id.create_button).performClick();
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        // The id of the created chat is read from the chat screen's arguments and compared with
        // the server's stored language value.
        assertEquals(10, server.chatLanguage(nav().getCurrentBackStackEntry().getArguments().getLong("chat_id")));
    }

    @Test
    public void propertiesSaveThePickedLanguage() {
        // The group is added with Nina as creator before navigation, so its properties offer the
        // language field.
        long group = server.addChat(0, 2, "Desk Team", server.findUser("nina_p").id, 1005);
        Bundle chat = new Bundle();
        chat.putLong("chat_id", group);
        nav().navigate(R.id.nav_chat_messages, chat);
        // The right button is the chat icon; the test waits until it is visible, not merely
        // present.
        await("chat icon", () -> current() == R.id.nav_chat_messages && controller.get().findViewById(R.id.right_button) != null
                && controller.get().findViewById(R.id.right_button).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.right_button).performClick();
        await("language field", () -> current() == R.id.chat_properties_fragment
                && controller.get().findViewById(R.id.language_field) != null
                && controller.get().findViewById(R.id.language_field).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.language_field).performClick();
        await("language list", () -> current() == R.id.LANGUAGE_SCREEN && list() != null && adapter().getItemCount() > 1);
        pick("es");
        await("properties", () -> current() == R.id.chat_properties_fragment && controller.get().findViewById(R.id.save_button) != null
                && controller.get().findViewById(R.id.save_button).getVisibility() == View.VISIBLE);
        // Properties label the same pick with its English name, where the create form showed
        // "Español".
        assertEquals("Spanish", ((TextView) controller.get().findViewById(R.id.language_field).findViewById(R.id.value)).getText().toString());
        controller.get().findViewById(R.id.save_button).performClick();
        // Saving is awaited on the server side rather than asserted once, because it completes
        // after the click.
        await("language on the server", () -> server.chatLanguage(group) == 10);
    }

    @Test
    public void initialLanguageIsPreselected() {
        open(new Locale("de"));
        assertEquals("Deutsch", selected());
        // Back from the picker returns to the chat list, so the second open starts from the same
        // caller.
        controller.get().onBackPressed();
        await("back on the list", () -> current() == R.id.nav_chats);
        // no language: the default entry
        open(null);
        assertEquals(context.getString(R.string.matisse_common_default_language), selected());
        // The default entry is the first row and carries no locale.
        assertNull(((LanguageItem) adapter().getItem(0)).getLocale());
    }
}
