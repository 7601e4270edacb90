package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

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
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Locale> picked = new AtomicReference<>();

    @Before
    public void start() {
        ChatServer server = ChatServer.get();
        long me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        await("chat list", () -> current() == R.id.nav_chats);
    }

    private NavController nav() {
        return Navigation.findNavController(controller.get(), R.id.content);
    }

    private int current() {
        return nav().getCurrentDestination() == null ? 0 : nav().getCurrentDestination().getId();
    }

    /** Opens the picker from the chat list with this language; its list once shown. */
    private RecyclerView open(Locale initial) {
        Fragment caller = controller.get().getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        new LanguageSwitcherImpl().changeLocale(caller, nav(), initial, picked::set);
        await("language list", () -> current() == R.id.LANGUAGE_SCREEN && list() != null
                && list().getAdapter().getItemCount() > 1);
        return list();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.language_list);
    }

    private SingleChoiceAdapter adapter() {
        return (SingleChoiceAdapter) list().getAdapter();
    }

    private String selected() {
        return ((LanguageItem) adapter().getItem(adapter().getSelectedIndex())).getTitle();
    }

    @Test
    public void pickedLanguageGoesBackToTheCaller() {
        RecyclerView list = open(new Locale("de"));
        int spanish = -1;
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if ("es".equals(String.valueOf(((LanguageItem) adapter().getItem(i)).getLocale()))) {
                spanish = i;
            }
        }
        list.scrollToPosition(spanish);
        int row = spanish;
        await("row", () -> list.findViewHolderForAdapterPosition(row) != null);
        assertEquals("Español", ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        await("back on the list", () -> current() == R.id.nav_chats);
        await("result", () -> picked.get() != null);
        assertEquals(new Locale("es"), picked.get());
        assertEquals(new Locale("es"), ((LanguageItem) nav().getCurrentBackStackEntry().getSavedStateHandle().get("language")).getLocale());
    }

    @Test
    public void initialLanguageIsPreselected() {
        open(new Locale("de"));
        assertEquals("Deutsch", selected());
        controller.get().onBackPressed();
        await("back on the list", () -> current() == R.id.nav_chats);
        // no language: the default entry
        open(null);
        assertEquals(context.getString(R.string.matisse_common_default_language), selected());
        assertNull(((LanguageItem) adapter().getItem(0)).getLocale());
    }
}
