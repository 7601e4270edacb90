/*
 * Converts mixed dialog-list entries into DiffableItem rows for display. mapItems dispatches each
 * entry on its runtime type to mapDialog, mapPushDialog or mapTitle. mapDialog resolves the title
 * user through ChatManager and checks them against BannedUsers.
 */
package net.syronix.channels;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannedUsers;
import unnamed.ChatTitles;
import unnamed.TitleEntity;

public final class DialogItemMapper {
    /**
     * The output keeps input order and size. An unsupported type throws IllegalArgumentException,
     * and a null entry matches no branch and fails at getClass with a NullPointerException.
     */
    public final List mapItems(List list, ChatManager chatManager, BannedUsers bannedUsers, Resources resources) {
        // These checks throw when any argument is null; the quoted strings are only the names used
        // in the error.
        Intrinsics.checkNotNullParameter(list, "items");
        Intrinsics.checkNotNullParameter(chatManager, "mql5Chat");
        Intrinsics.checkNotNullParameter(bannedUsers, "bannedUsers");
        Intrinsics.checkNotNullParameter(resources, "resources");
        ArrayList arrayList = new ArrayList();
        for (Object next : list) {
            Object mapped;
            if (next instanceof ChatDialog) {
                mapped = mapDialog((ChatDialog) next, chatManager, bannedUsers, resources);
            } else if (next instanceof PushDialogItem) {
                mapped = mapPushDialog((PushDialogItem) next);
            } else if (next instanceof TitleEntity) {
                mapped = mapTitle((TitleEntity) next);
            } else {
                throw new IllegalArgumentException("Unsupported item type: " + next.getClass());
            }
            arrayList.add(mapped);
        }
        return arrayList;
    }

    public final DiffableItem.ChatDialogItem mapDialog(ChatDialog chatDialog, ChatManager chatManager, BannedUsers bannedUsers, Resources resources) {
        Intrinsics.checkNotNullParameter(chatDialog, "dialog");
        Intrinsics.checkNotNullParameter(chatManager, "mql5Chat");
        Intrinsics.checkNotNullParameter(bannedUsers, "bannedUsers");
        Intrinsics.checkNotNullParameter(resources, "resources");
        ChatUser user = chatManager.getUserById(chatDialog.titleUser);
        // Uses the dialog name when it is non-null and not blank, otherwise the title user's name,
        // otherwise null. For example, a name of "  " falls back to the user's name.
        String str = chatDialog.name != null && !StringsKt.isBlank(chatDialog.name) ? chatDialog.name : user != null ? user.name : null;
        // The looked-up user may be null and is passed as is.
        boolean banned = bannedUsers.isBanned(user);
        String lastMessageText = ChatTitles.getLastMessageText(chatDialog, resources);
        // Looks up the same titleUser id a second time; its name becomes the item's titleUser.
        ChatUser titleUser = chatManager.getUserById(chatDialog.titleUser);
        String str2 = titleUser != null ? titleUser.name : null;
        return new DiffableItem.ChatDialogItem(str, banned, lastMessageText, str2, chatDialog);
    }

    public final DiffableItem.PushDialogEntry mapPushDialog(PushDialogItem pushDialogItem) {
        Intrinsics.checkNotNullParameter(pushDialogItem, "dialog");
        String title = pushDialogItem.getTitle();
        // These checks throw if a getter returns null, so PushDialogEntry never receives a null
        // field.
        Intrinsics.checkNotNullExpressionValue(title, "getTitle(...)");
        String group = pushDialogItem.getGroup();
        Intrinsics.checkNotNullExpressionValue(group, "getGroup(...)");
        String category = pushDialogItem.getCategory();
        Intrinsics.checkNotNullExpressionValue(category, "getCategory(...)");
        LastMessage lastMessage = pushDialogItem.getLastMessage();
        Intrinsics.checkNotNullExpressionValue(lastMessage, "getLastMessage(...)");
        return new DiffableItem.PushDialogEntry(title, group, category, lastMessage);
    }

    public final DiffableItem.TitleItem mapTitle(TitleEntity titleEntity) {
        Intrinsics.checkNotNullParameter(titleEntity, "entity");
        return new DiffableItem.TitleItem(titleEntity.getTitle());
    }
}
