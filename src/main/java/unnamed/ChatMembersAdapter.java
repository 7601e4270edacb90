/*
 * Flattens a member list into RecyclerView rows: each role becomes a header row followed by the
 * members holding that role. Binding fills one shared layout differently for the two row kinds.
 * Taps go to the two listeners set through the chained setters. Until setItems runs, the row list
 * is empty and nothing is shown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.R;

/**
 * A chat's members by role: each role's header (its title and an add action) with the members
 * of that role below it.
 */
public class ChatMembersAdapter extends RecyclerView.Adapter<ChatMembersAdapter.Holder> {
    private final ChatManager chatManager;
    /**
     * Mixed rows, with MemberRole entries for headers and ChatMember entries for members, in enum
     * order ADMIN, MODERATOR, WRITER, READER; adapter positions index into this list.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The list last passed to setItems, kept as given; getItems returns this same list.
     */
    private List items = new ArrayList();
    private Consumer<ChatMember.MemberRole> onRoleSelected;
    private Consumer<ChatMember> onMemberClick;

    public ChatMembersAdapter(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public ChatMembersAdapter setOnRoleSelected(Consumer<ChatMember.MemberRole> listener) {
        onRoleSelected = listener;
        return this;
    }

    public ChatMembersAdapter setOnMemberClick(Consumer<ChatMember> listener) {
        onMemberClick = listener;
        return this;
    }

    public List getItems() {
        return items;
    }

    /**
     * Rebuilds rows from scratch: for each role in enum order, a header, then every member whose
     * rights map to that role. For example, members with rights 7 and 0 give [ADMIN, member7,
     * MODERATOR, WRITER, READER, member0], so headers appear even for empty roles. Every element
     * must be a ChatMember, or the cast throws.
     */
    public void setItems(List members) {
        items = members;
        rows.clear();
        for (ChatMember.MemberRole role : ChatMember.MemberRole.values()) {
            rows.add(role);
            for (Object member : members) {
                if (((ChatMember) member).getRole() == role) {
                    rows.add(member);
                }
            }
        }
        // Full refresh, because the rows are rebuilt rather than diffed.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        // A header reuses the member layout: the name view shows the role's title, and the role
        // view shows the add-members label. A tap passes the role on.
        if (row instanceof ChatMember.MemberRole) {
            ChatMember.MemberRole role = (ChatMember.MemberRole) row;
            holder.name.setText(MemberRoles.getTitle(role));
            holder.role.setText(R.string.info_add_members);
            holder.itemView.setOnClickListener(v -> onRoleSelected.accept(role));
        } else {
            ChatMember member = (ChatMember) row;
            // The signed-in user's own row wraps the name in the info_member_self string.
            holder.name.setText(member.id == chatManager.getCurrentUserId()
                    ? holder.itemView.getContext().getString(R.string.info_member_self, member.name) : member.name);
            holder.role.setText(MemberRoles.getTitle(member.getRole()));
            holder.itemView.setOnClickListener(v -> onMemberClick.accept(member));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView role;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.member_name);
            role = view.findViewById(R.id.member_role);
        }
    }
}
