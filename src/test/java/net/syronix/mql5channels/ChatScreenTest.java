package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channels.ChatServer;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.ChatMessage2;
import unnamed.MessageAdapter;

/** The chat screen, signed in, opened from the chat list on the engine replacement's chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;
    private long group;

    @Before
    public void addChat() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        group = server.addChat(0, 2, "Desk Team", me, 1005);
        server.postText(group, 1005, "Standup at nine");
        server.postText(group, 1005, "Room 4");
    }

    /** Starts signed in and opens the group from its row in the list. */
    private void open() {
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        await("chat list", () -> current() == R.id.nav_chats && list(R.id.dialogs_list) != null
                && list(R.id.dialogs_list).getAdapter() != null);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) controller.get()
                .findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.groups);
        await("group row", () -> {
            RecyclerView rows = list(R.id.dialogs_list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View title = rows.getChildAt(i).findViewById(R.id.selectable_view);
                if (title != null && rows.getChildAt(i).toString() != null && text(rows.getChildAt(i)).contains("Desk Team")) {
                    title.performClick();
                    return true;
                }
            }
            return false;
        });
        await("chat screen", () -> current() == R.id.nav_chat_messages && shown().contains("Room 4"));
    }

    private NavController nav() {
        return Navigation.findNavController(controller.get(), R.id.content);
    }

    private int current() {
        return nav().getCurrentDestination() == null ? 0 : nav().getCurrentDestination().getId();
    }

    private RecyclerView list(int id) {
        return controller.get().findViewById(id);
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the messages the screen holds, newest first. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        if (messages != null && messages.getAdapter() instanceof MessageAdapter) {
            MessageAdapter adapter = (MessageAdapter) messages.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChatMessage2 message = adapter.getMessage(i);
                texts.add(message == null ? null : String.valueOf(message.getTextStyle()));
            }
        }
        return texts;
    }

    @Test
    public void openShowsTheHistoryNewestAtTheBottom() {
        open();
        assertEquals(List.of("Room 4", "Standup at nine"), shown());
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        await("rows", () -> messages.getChildCount() == 2);
        assertTrue(text(messages).contains("Room 4"));
        // reverse layout: position 0, the newest, is the lowest row
        assertTrue(messages.findViewHolderForAdapterPosition(0).itemView.getTop()
                > messages.findViewHolderForAdapterPosition(1).itemView.getTop());
    }

    @Test
    public void sendListsTheMessageAndStoresIt() {
        open();
        EditText input = controller.get().findViewById(R.id.INPUT_FIELD);
        input.setText("See you there");
        controller.get().findViewById(R.id.ATTACH_BUTTON).performClick();
        await("sent", () -> server.messages(group).contains("See you there") && shown().contains("See you there"));
        assertEquals("", input.getText().toString());
    }
}
