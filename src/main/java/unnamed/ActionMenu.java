package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup with the actions on a message, under the message's row. The callback gets the chosen
 * action, and the row's view when the popup goes.
 */
public class ActionMenu {
    private final Activity activity;
    private final LinkViewModel source;
    private final List<ActionItem> items = new ArrayList<>();
    private AttachmentCallback callback;
    private ArrayAdapter<String> adapter;

    public ActionMenu(Activity activity, LinkViewModel source) {
        this.activity = activity;
        this.source = source;
    }

    public ActionMenu setCallback(AttachmentCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Empties the menu until the source offers actions. */
    public void prepare() {
        items.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void show(View parent, View item) {
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        final PopupWindow popup = new PopupWindow(list, parent.getWidth() / 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final Observer<List<ActionItem>> observer = actions -> {
            prepare();
            items.addAll(actions);
            for (ActionItem action : actions) {
                adapter.add(activity.getString(action.getTitleRes()));
            }
        };
        source.getActions().observeForever(observer);
        list.setOnItemClickListener((l, view, position, id) -> {
            popup.dismiss();
            if (callback != null) {
                callback.onAction(items.get(position));
            }
        });
        popup.setOnDismissListener(() -> {
            source.getActions().removeObserver(observer);
            if (callback != null) {
                callback.onDetached(item);
            }
        });
        popup.showAsDropDown(parent);
    }
}
