package net.syronix.channels;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Row model for a list diff. isSameItem decides whether two rows stand for the same entity and
 * isContentSame decides whether what they display is unchanged. The three implementations cover
 * dialogs, push-dialog groups and section titles. Each comparison returns false when the other row
 * is a different implementation.
 */
public interface DiffableItem {
    /**
     * Returns true when the displayed content of the two rows is equal.
     */
    boolean isContentSame(DiffableItem diffableItem);

    /**
     * Returns true when both rows stand for the same entity, regardless of content.
     */
    boolean isSameItem(DiffableItem diffableItem);

    /**
     * Dialog row holding display strings computed in DialogItemMapper together with the ChatDialog
     * they came from.
     */
    final class ChatDialogItem implements DiffableItem {
        private final String title;
        private final boolean isBanned;
        private final String lastMessageText;
        private final String titleUser;
        private final ChatDialog dialog;

        public ChatDialogItem(String title, boolean isBanned, String lastMessageText, String titleUser, ChatDialog chatDialog) {
            // Only the dialog is checked for null; title, lastMessageText and titleUser may be
            // null.
            Intrinsics.checkNotNullParameter(chatDialog, "dialog");
            this.title = title;
            this.isBanned = isBanned;
            this.lastMessageText = lastMessageText;
            this.titleUser = titleUser;
            this.dialog = chatDialog;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean isContentSame(DiffableItem diffableItem) {
            // Dialog fields are read when the comparison runs, so two rows that share one
            // ChatDialog object that changed in place compare as equal.
            if (diffableItem instanceof ChatDialogItem) {
                ChatDialogItem chatDialogItem = (ChatDialogItem) diffableItem;
                // Dialog fields are compared together with title, isBanned, lastMessageText
                // and titleUser. avatarHash is
                // compared by array contents.
                return Intrinsics.areEqual(this.title, chatDialogItem.title) && this.isBanned == chatDialogItem.isBanned && Intrinsics.areEqual(this.lastMessageText, chatDialogItem.lastMessageText) && Intrinsics.areEqual(this.titleUser, chatDialogItem.titleUser) && getTime() == chatDialogItem.getTime() && getTotalUsers() == chatDialogItem.getTotalUsers() && isMuted() == chatDialogItem.isMuted() && this.dialog.lastAccess == chatDialogItem.dialog.lastAccess && this.dialog.flags == chatDialogItem.dialog.flags && Arrays.equals(this.dialog.avatarHash, chatDialogItem.dialog.avatarHash) && Intrinsics.areEqual(this.dialog.name, chatDialogItem.dialog.name) && this.dialog.titleUser == chatDialogItem.dialog.titleUser && Intrinsics.areEqual(this.dialog.titleMessage, chatDialogItem.dialog.titleMessage) && this.dialog.author == chatDialogItem.dialog.author && Intrinsics.areEqual(this.dialog.avatar, chatDialogItem.dialog.avatar);
            }
            // Any other row type never has the same content.
            return false;
        }

        @Override
        public boolean isSameItem(DiffableItem diffableItem) {
            // Identity rests on the dialog id alone, so a renamed dialog is the same item with
            // different content.
            return (diffableItem instanceof ChatDialogItem) && getId() == ((ChatDialogItem) diffableItem).getId();
        }

        public final String getDescription() {
            return this.dialog.description;
        }

        public final ChatDialog getDialog() {
            return this.dialog;
        }

        public final long getId() {
            return this.dialog.id;
        }

        public final String getLastMessageText() {
            return this.lastMessageText;
        }

        public final long getTime() {
            return this.dialog.time;
        }

        public final short getTitleType() {
            return this.dialog.titleType;
        }

        public final String getTitleUser() {
            return this.titleUser;
        }

        public final int getTotalUsers() {
            return this.dialog.totalUsers;
        }

        public final short getType() {
            return this.dialog.type;
        }

        public final boolean isBanned() {
            return this.isBanned;
        }

        public final boolean isMuted() {
            return this.dialog.isMuted();
        }

        public final boolean isPreSubscribe() {
            return this.dialog.isPreSubscribe();
        }

        public final boolean isPrivate() {
            return this.dialog.isPrivate();
        }

        public final boolean isVerified() {
            return this.dialog.isVerified();
        }

        public String toString() {
            return "ChatDialog(title=" + this.title + ", isBanned=" + this.isBanned + ", lastMessageText=" + this.lastMessageText + ", titleUser=" + this.titleUser + ", dialog=" + this.dialog + ")";
        }

        /**
         * Unlike isContentSame, this compares the dialog through its own equals rather than field
         * by field.
         */
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ChatDialogItem)) return false;

            ChatDialogItem that = (ChatDialogItem) other;
            if (!Intrinsics.areEqual(title, that.title)) return false;
            if (isBanned != that.isBanned) return false;
            if (!Intrinsics.areEqual(lastMessageText, that.lastMessageText)) return false;
            if (!Intrinsics.areEqual(titleUser, that.titleUser)) return false;
            if (!Intrinsics.areEqual(dialog, that.dialog)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals with the usual multiplier of 31. With a null title
            // and isBanned false, the value after the second step is 1237.
            int result = 0;

            result = 31 * result + (title == null ? 0 : title.hashCode());
            result = 31 * result + Boolean.hashCode(isBanned);
            result = 31 * result;
            result = result + (lastMessageText == null ? 0 : lastMessageText.hashCode());
            result = 31 * result;
            result = result + (titleUser == null ? 0 : titleUser.hashCode());
            result = 31 * result;
            // The constructor rejects a null dialog, so no null check is needed here.
            result = result + dialog.hashCode();

            return result;
        }
    }

    /**
     * Section header identified by an int title. Identity and content both compare that int, so
     * two headers with the same value are the same row.
     */
    final class TitleItem implements DiffableItem {
        private final int title;

        public TitleItem(int i) {
            this.title = i;
        }

        @Override
        public boolean isContentSame(DiffableItem diffableItem) {
            return (diffableItem instanceof TitleItem) && this.title == ((TitleItem) diffableItem).title;
        }

        @Override
        public boolean isSameItem(DiffableItem diffableItem) {
            return (diffableItem instanceof TitleItem) && this.title == ((TitleItem) diffableItem).title;
        }

        public final int getTitle() {
            return this.title;
        }

        public String toString() {
            return "Title(title=" + this.title + ")";
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TitleItem)) {
                return false;
            }
            TitleItem titleItem = (TitleItem) obj;
            return this.title == titleItem.title;
        }

        public int hashCode() {
            // The int title is its own hash, consistent with equals.
            return this.title;
        }
    }

    /**
     * Push-dialog row; all four fields are checked non-null in the constructor.
     */
    final class PushDialogEntry implements DiffableItem {
        private final String title;
        private final String group;
        private final String category;
        private final LastMessage lastMessage;

        public PushDialogEntry(String title, String group, String category, LastMessage lastMessage) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(group, "group");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(lastMessage, "lastMessage");
            this.title = title;
            this.group = group;
            this.category = category;
            this.lastMessage = lastMessage;
        }

        @Override
        public boolean isContentSame(DiffableItem diffableItem) {
            if (diffableItem instanceof PushDialogEntry) {
                PushDialogEntry pushDialogEntry = (PushDialogEntry) diffableItem;
                // Compares lastMessage by id only, so other changes to the message object do not
                // count as new content.
                return Intrinsics.areEqual(this.category, pushDialogEntry.category) && Intrinsics.areEqual(this.group, pushDialogEntry.group) && Intrinsics.areEqual(this.title, pushDialogEntry.title) && this.lastMessage.getId() == pushDialogEntry.lastMessage.getId();
            }
            return false;
        }

        @Override
        public boolean isSameItem(DiffableItem diffableItem) {
            // Identity is the category and group pair. A new title or message keeps the same row
            // but makes isContentSame false.
            return (diffableItem instanceof PushDialogEntry) && Intrinsics.areEqual(this.category, ((PushDialogEntry) diffableItem).category) && Intrinsics.areEqual(this.group, ((PushDialogEntry) diffableItem).group);
        }

        public final String getCategory() {
            return this.category;
        }

        public final String getGroup() {
            return this.group;
        }

        public final LastMessage getLastMessage() {
            return this.lastMessage;
        }

        public final String getTitle() {
            return this.title;
        }

        public String toString() {
            return "PushDialog(title=" + this.title + ", group=" + this.group + ", category=" + this.category + ", lastMessage=" + this.lastMessage + ")";
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PushDialogEntry)) return false;
            PushDialogEntry that = (PushDialogEntry) other;
            if (!Intrinsics.areEqual(title, that.title)) return false;
            if (!Intrinsics.areEqual(group, that.group)) return false;
            if (!Intrinsics.areEqual(category, that.category)) return false;
            // Here lastMessage is compared with its own equals, unlike the id-only check in
            // isContentSame.
            if (!Intrinsics.areEqual(lastMessage, that.lastMessage)) return false;
            return true;
        }

        public int hashCode() {
            // Every field is non-null by construction, so hashCode can be called without null
            // checks.
            int result = title.hashCode();
            result = 31 * result + group.hashCode();
            result = 31 * result + category.hashCode();
            result = 31 * result + lastMessage.hashCode();
            return result;
        }
    }
}
