package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import net.syronix.mql5channels.R;

/** The actions that the message menu offers for the message the user holds. */
public class LinkViewModel extends ViewModel {
    private final MutableLiveData<List<ActionItem>> actions = new MutableLiveData<>(new ArrayList<>());

    /** The message's actions: reply and forward. */
    public void track(long messageId, long chatId) {
        List<ActionItem> list = new ArrayList<>();
        list.add(new MessageAction(R.id.ACTION_DELETE, R.string.action_reply, messageId));
        list.add(new MessageAction(R.id.ACTION_FORWARD, R.string.action_forward, messageId));
        actions.setValue(list);
    }

    public LiveData<List<ActionItem>> getActions() {
        return actions;
    }
}
