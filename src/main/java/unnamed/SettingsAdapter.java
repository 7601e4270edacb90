/*
 * Builds the chat properties list from the optional header view and the member count ChatManager
 * gives for chatId; positions after the header map to member indices. Nothing is held per member:
 * each bind asks ChatManager for the user and role. setChatId and addHeader refresh the whole
 * list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.mql5channels.R;

/**
 * The chat properties list: the settings form as its header, then the chat's members with their
 * roles. A click on a member hands its index among the members to the listener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEMBER = 1;

    private final Context context;
    private final ChatManager chatManager;
    private View header;
    private ItemClickListener listener;
    private long chatId;

    public SettingsAdapter(Context context, ChatManager chatManager) {
        this.context = context;
        this.chatManager = chatManager;
    }

    public void addHeader(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A chatId of 0 shows only the header, if any. Example: a header and 4 members give 5
        // items.
        return headerCount() + (chatId == 0 ? 0 : chatManager.getDialogUsersCount(chatId));
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_MEMBER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder uses the given header view itself rather than an inflated layout.
        View view = viewType == TYPE_HEADER ? header
                : LayoutInflater.from(context).inflate(R.layout.item_chat_member, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Example: with a header, position 3 is member index 2; without one, it is member index 3.
        int index = position - headerCount();
        // role[0] is read after the call as the member's role; it stays 0, shown as member, unless
        // the call writes it.
        int[] role = new int[1];
        ChatUser user = chatManager.getDialogUser(chatId, index, role);
        TextView name = holder.itemView.findViewById(R.id.member_name);
        TextView roleView = holder.itemView.findViewById(R.id.member_role);
        // A missing user shows an empty name.
        name.setText(user == null ? "" : user.name);
        roleView.setText(roleName(role[0]));
        // The listener is read at click time, so one set after binding is still used; it gets the
        // member index, not the adapter position.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(index);
            }
        });
    }

    /** The role of the permission bits: owner 7, admin 3, moderator 1, else member. */
    static int roleName(int role) {
        // Only the exact values 7, 3 and 1 match; any other set of bits, such as 5, shows as
        // member.
        switch (role) {
            case 7:
                return R.string.role_owner;
            case 3:
                return R.string.role_admin;
            case 1:
                return R.string.role_moderator;
            default:
                return R.string.role_member;
        }
    }
}
