/*
 * Shows the messages of one chat as a paged list and binds each row against the row at the next
 * position to decide date separators and headers. Text-only rows use a short layout; every other
 * row uses the full layout with author, status icons, a reply preview, a link preview and
 * attachment lists. When an update changes only flags, icons, the user, the preview image or
 * attachments, the diff callback sends a Bundle payload so that only those views refresh; any
 * other change rebinds the whole row. Every bind reloads the chat dialog from the chat manager.
 * The highlighted id and the listeners are adapter state that all holders read when they bind or
 * handle an event.
 */
package unnamed;

import net.syronix.mql5channels.R;
import android.animation.LayoutTransition;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.syronix.channels.AttachmentAdapter;
import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatLinks;
import net.syronix.channels.ChatManager;
import net.syronix.channels.DownloadDispatcher;
import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.MessageAttachment;

public class MessageAdapter extends PagingDataAdapter<ChatMessageRow, MessageAdapter.MessageHolder> {
    /**
     * Row layout codes returned by getItemViewType: 2 selects the text-only layout and
     * TextMessageHolder, 1 selects the full layout and AttachmentMessageHolder.
     */
    private static final int VIEW_TYPE_MESSAGE = 1;
    private static final int VIEW_TYPE_MESSAGE_SHORT = 2;
    private final AppSettings userSettings;
    private final AttachmentLoader attachmentLoader;
    private final DownloadDispatcher downloadDispatcher;
    private final AttachmentPresenter attachmentPresenter;
    private final ChatManager chatRepository;
    private final long chatId;
    /**
     * Set in onAttachedToRecyclerView; inflateItemView uses it as the parent view, so the adapter
     * must be attached before that call.
     */
    private RecyclerView recyclerView;
    /**
     * Loaded in the constructor and loaded again on every bind; loadAvatar reads it to choose
     * between the dialog image and the user image.
     */
    private ChatDialog chatDialog;
    /**
     * -1 means no message is highlighted; isHighlighted checks for this value first.
     */
    private long highlightedId = -1L;
    /**
     * The listeners are read when an event fires, not when a holder is built, so a setter called
     * after rows are bound still takes effect. A null listener means the event is ignored.
     */
    private MessageListener attachmentListener;
    private MessageListener messageListener;
    private MessageListener statusListener;
    private MessageListener previewListener;

    /**
     * The paging diff uses this callback: identity by id, content by equals, and a per-field
     * change Bundle that bindHolderWithPayloads reads.
     */
    private static final DiffUtil.ItemCallback diffCallback = (DiffUtil.ItemCallback<ChatMessageRow>) new DiffUtil.ItemCallback<ChatMessageRow>() {
        @Override
        public boolean areContentsTheSame(ChatMessageRow oldItem, ChatMessageRow newItem) {
            return isSameContent(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(ChatMessageRow oldItem, ChatMessageRow newItem) {
            return isSameId(oldItem, newItem);
        }

        @Override
        public Object getChangePayload(ChatMessageRow oldItem, ChatMessageRow newItem) {
            return buildChangePayload(oldItem, newItem);
        }

        public boolean isSameContent(ChatMessageRow oldItem, ChatMessageRow newItem) {
            return Objects.equals(oldItem, newItem);
        }

        // Rows match if their local ids are equal, or if both have a non-zero server id and those
        // ids are equal. Example: local ids 5 and 7 that both carry server id 100 count as the
        // same item. A server id of 0 is treated as not assigned and never matches.
        public boolean isSameId(ChatMessageRow oldItem, ChatMessageRow newItem) {
            return oldItem.getId() == newItem.getId() ||
                    oldItem.getServerId() != 0L && newItem.getServerId() != 0L &&
                            oldItem.getServerId() == newItem.getServerId();
        }

        // Each key is a MessageChange name, so the receiver only tests for the key and ignores the
        // stored ordinal. Example: if only the flags differ, the Bundle holds FLAGS alone, and the
        // holder refreshes its send and seen icons.
        public Object buildChangePayload(ChatMessageRow oldItem, ChatMessageRow newItem) {
            Bundle bundle = new Bundle();
            if (oldItem.getFlags() != newItem.getFlags()) {
                bundle.putInt(MessageChange.FLAGS.name(), MessageChange.FLAGS.ordinal());
            }
            if (!Objects.equals(oldItem.getPreviewImage(), newItem.getPreviewImage())) {
                bundle.putInt(MessageChange.ENRICH_PREVIEW.name(), MessageChange.ENRICH_PREVIEW.ordinal());
            }
            if (!Objects.equals(oldItem.getUser(), newItem.getUser())) {
                bundle.putInt(MessageChange.CHAT_USER.name(), MessageChange.CHAT_USER.ordinal());
            }
            if (!Objects.equals(oldItem.getSendStatusIcon(), newItem.getSendStatusIcon())) {
                bundle.putInt(MessageChange.SEND_STATUS.name(), MessageChange.SEND_STATUS.ordinal());
            }
            if (!Objects.equals(oldItem.getSeenStatusIcon(), newItem.getSeenStatusIcon())) {
                bundle.putInt(MessageChange.SEEN_STATUS.name(), MessageChange.SEEN_STATUS.ordinal());
            }
            // Attachments and links share one key because updateAttachments refreshes both lists
            // together.
            if (!Objects.equals(oldItem.getAttachments(), newItem.getAttachments()) || !Objects.equals(oldItem.getLinks(), newItem.getLinks())) {
                bundle.putInt(MessageChange.ATTACHMENT.name(), MessageChange.ATTACHMENT.ordinal());
            }
            // A payload is returned only if some tracked field changed and the text, text style
            // and time are all unchanged. In every other case the default payload is returned,
            // which is null in DiffUtil, and the row is fully rebound through bindHolder.
            if (!bundle.isEmpty() && Objects.equals(oldItem.getText(), newItem.getText())
                    && Objects.equals(oldItem.getTextStyle(), newItem.getTextStyle())
                    && oldItem.getTime() == newItem.getTime()) {
                return bundle;
            } else {
                return super.getChangePayload(oldItem, newItem);
            }
        }
    };

    public MessageAdapter(long chatId, ChatManager chatManager, AppSettings userSettings,
                          DownloadDispatcher downloadDispatcher, AttachmentLoader attachmentLoader,
                          AttachmentPresenter attachmentPresenter) {
        // The constructor loads the chat dialog once, and the bind methods refresh it after that.
        super(diffCallback);
        this.chatId = chatId;
        this.chatRepository = chatManager;
        this.userSettings = userSettings;
        this.downloadDispatcher = downloadDispatcher;
        this.attachmentLoader = attachmentLoader;
        this.attachmentPresenter = attachmentPresenter;
        initChatDialog();
    }

    private void initChatDialog() {
        this.chatDialog = this.chatRepository.getDialogById(this.chatId);
    }

    /**
     * Builds and binds a holder outside the recycler's own pool and returns only its view, with no
     * recycling. It takes the view type and data from the given position. Because the attached
     * RecyclerView is used as the parent, calling this before attachment fails.
     */
    public View inflateItemView(int pos) {
        int iViewType = this.getItemViewType(pos);
        MessageHolder holder = this.onCreateViewHolder(this.recyclerView, iViewType);
        this.bindHolder(holder, pos);
        return holder.itemView;
    }

    public ChatMessageRow getMessage(int position) {
        return this.peek(position);
    }

    /**
     * Scans linearly with peek, so it does not trigger page loads. Placeholder rows are null and
     * are skipped. It returns -1 if no row with this local id is loaded.
     */
    public int findPositionById(long id) {
        int position = 0;

        for (int count = this.getItemCount(); position < count; ++position) {
            ChatMessageRow message = this.peek(position);
            if (message != null && message.getId() == id) {
                return position;
            }
        }
        return -1;
    }

    /**
     * The row at position + 1 is passed as the previous message, so the last row has no previous
     * message and always gets a date separator. Binding is skipped if the row is still a
     * placeholder or if the dialog can no longer be found. An IllegalArgumentException thrown
     * while binding is printed and does not stop the list.
     */
    public void bindHolder(MessageHolder holder, int position) {
        ChatMessageRow prevMessage = ((position + 1) < this.getItemCount() ? this.peek(position + 1) : null);
        ChatMessageRow message = this.peek(position);
        if (message != null && (this.chatDialog = this.chatRepository.getDialogById(this.chatId)) != null) {
            try {
                holder.bind(prevMessage, message);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the first payload is looked at, and only if it is a Bundle; any other payload, or none,
     * leads to a full bind. On the partial path the holder's message is replaced but its
     * previousMessage is kept, so header and date decisions stay as they were at the last full
     * bind.
     */
    public void bindHolderWithPayloads(MessageHolder holder, int position, List payloads) {
        ChatMessageRow message = this.peek(position);
        ChatDialog chatDialog = this.chatDialog = this.chatRepository.getDialogById(this.chatId);
        if (message != null && chatDialog != null) {
            if (!payloads.isEmpty() && payloads.get(0) instanceof Bundle) {
                holder.message = message;
                Bundle bundle = (Bundle) payloads.get(0);
                if (holder instanceof AttachmentMessageHolder) {
                    AttachmentMessageHolder attHolder = (AttachmentMessageHolder) holder;
                    // FLAGS refreshes both status icons because both icons depend on the flags.
                    if (bundle.containsKey(MessageChange.FLAGS.name())) {
                        attHolder.updateSendStatus(message);
                        attHolder.updateSeenStatus(message);
                    }
                    if (bundle.containsKey(MessageChange.SEEN_STATUS.name())) {
                        attHolder.updateSeenStatus(message);
                    }
                    if (bundle.containsKey(MessageChange.SEND_STATUS.name())) {
                        attHolder.updateSendStatus(message);
                    }
                    if (bundle.containsKey(MessageChange.ENRICH_PREVIEW.name())) {
                        attHolder.updateEnrichment(message);
                    }
                    if (bundle.containsKey(MessageChange.CHAT_USER.name())) {
                        attHolder.updateAvatar(message);
                    }
                    if (bundle.containsKey(MessageChange.HEADER.name())) {
                        attHolder.updateHeader(message);
                    }
                    if (bundle.containsKey(MessageChange.ATTACHMENT.name())) {
                        attHolder.updateAttachments(message);
                    }
                } else if (holder instanceof TextMessageHolder) {
                    TextMessageHolder textMessageHolder = (TextMessageHolder) holder;
                    if (bundle.containsKey(MessageChange.CHAT_USER.name())) {
                        textMessageHolder.updateText(message);
                    }
                }
            } else {
                this.bindHolder(holder, position);
            }
        }
    }

    @Override
    public MessageAdapter.MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same code picks both the layout and the holder class, so a short row always gets a
        // TextMessageHolder with a messageText view.
        int layoutResId = viewType == VIEW_TYPE_MESSAGE_SHORT ? R.layout.item_message_text : R.layout.item_message;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return viewType == VIEW_TYPE_MESSAGE_SHORT ? new TextMessageHolder(itemView) : new AttachmentMessageHolder(itemView);
    }

    /**
     * The item is fetched and discarded. Its only effect is through PagingDataAdapter.getItem,
     * which, unlike peek, reports the access to paging and can trigger loading near the end of the
     * list.
     */
    public void selectLastItem() {
        int count = getItemCount();
        if (count > 0) {
            getItem(count - 1);
        }
    }

    public MessageAdapter setAttachmentListener(MessageListener<MessageAttachment> listener) {
        this.attachmentListener = listener;
        return this;
    }

    /**
     * Uses getItem, so asking for the view type can also trigger a page load. A placeholder row
     * gets the full layout.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageRow message = this.getItem(position);
        return message != null && message.isTextOnly() ? VIEW_TYPE_MESSAGE_SHORT : VIEW_TYPE_MESSAGE;
    }

    public MessageAdapter setMessageListener(MessageListener<ChatMessageRow> listener) {
        this.messageListener = listener;
        return this;
    }

    public MessageAdapter setStatusListener(MessageListener<ChatMessageRow> listener) {
        this.statusListener = listener;
        return this;
    }

    public MessageAdapter setHighlightedId(long id) {
        this.highlightedId = id;
        return this;
    }

    public MessageAdapter setPreviewListener(MessageListener<String> listener) {
        this.previewListener = listener;
        return this;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(this.recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position, List payloads) {
        this.bindHolderWithPayloads(holder, position, payloads);
    }

    public enum MessageChange {
        UNREAD_MARK,
        SEND_STATUS,
        SEEN_STATUS,
        FLAGS,
        ENRICH_PREVIEW,
        CHAT_USER,
        HEADER,
        ATTACHMENT
    }

    /**
     * Holds the full message layout. The constructor looks up all views once, and bindFull sets
     * every view from the current message. The update methods redraw single parts when a change
     * payload arrives.
     */
    public class AttachmentMessageHolder extends MessageHolder {
        private ViewStub attachmentStub;
        private ImageView avatarImage;
        private ImageView seenStatusIcon;
        private ImageView sendStatusIcon;
        private ViewStub enrichStub;
        private LinkPreviewHolder enrichView;
        private TextView authorText;
        private TextView timeText;
        private TextView bodyText;
        private RecyclerView attachmentsView;
        private RecyclerView linksView;
        private AttachmentPreview attachmentView;
        private FileAttachmentAdapter attachmentAdapter;
        private AttachmentAdapter linkAdapter;

        public AttachmentMessageHolder(View itemView) {
            // The recyclers and their adapters are created once per holder. Later binds only
            // replace their items.
            super(itemView);
            this.setupRecyclers();
            this.findViews();
        }

        /**
         * bindHeader runs first because it decides whether the name, time and avatar are visible
         * at all. The long-click listeners are set again on each bind, and their lambdas read the
         * holder's message at click time.
         */
        private void bindFull() {
            this.bindHeader();
            TextStyler.applyText(this.authorText, this.message.getTextStyle());
            ChatLinks.linkify(this.authorText);
            this.timeText.setText(DateFormatter.formatTime(this.itemView.getContext(), this.message.getTime()));
            Integer seenIcon = this.message.getSeenStatusIcon();
            this.seenStatusIcon.setVisibility(seenIcon != null ? View.VISIBLE : View.GONE);
            if (seenIcon != null) {
                this.seenStatusIcon.setImageResource(seenIcon.intValue());
            }

            Integer sendIcon = this.message.getSendStatusIcon();
            this.sendStatusIcon.setVisibility(sendIcon != null ? View.VISIBLE : View.GONE);
            if (sendIcon != null) {
                this.sendStatusIcon.setImageResource(sendIcon.intValue());
            }

            this.sendStatusIcon.setColorFilter(ColorResolver.resolve(this.itemView.getContext(), this.message.getSendStatusColor()));
            this.bindAttachment();
            this.bindEnrichment();
            this.attachmentAdapter.setItems(this.message.getAttachments());
            this.linkAdapter.submitList(this.message.getLinks());
            // Visibility comes from the adapters' items after the update, so an empty or cleared
            // list hides its recycler.
            this.attachmentsView.setVisibility(!this.attachmentAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
            this.linksView.setVisibility(!this.linkAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
            this.itemView.setOnLongClickListener(view -> {
                return onMessageLongClick(view);
            });
            this.authorText.setOnLongClickListener(view -> {
                return onAuthorLongClick(view);
            });
        }

        /**
         * Item animators are turned off on both lists, so attachment updates redraw without
         * animation. The file list and the link list share one callback, and both cast each item
         * to MessageAttachment.
         */
        private void setupRecyclers() {
            this.attachmentsView = this.itemView.findViewById(R.id.attachmentsList);
            this.attachmentsView.setItemAnimator(null);
            this.linksView = this.itemView.findViewById(R.id.linksList);
            this.linksView.setItemAnimator(null);

            AttachmentCallback attachmentCallbackListener = new AttachmentCallback() {
                @Override
                public void onAttachmentPreview(Object item) {
                    notifyPreviewRequested((MessageAttachment) item);
                }

                @Override
                public void onAttachmentTap(Object item) {
                    notifyAttachmentTapped((MessageAttachment) item);
                }

                // A tap goes to the attachment listener with the tapped attachment.
                public void notifyAttachmentTapped(MessageAttachment attachment) {
                    if (attachmentListener != null) {
                        attachmentListener.onEvent(attachment);
                    }
                }

                // A preview request sends the holder's whole message to the message listener, not
                // the attachment.
                public void notifyPreviewRequested(MessageAttachment attachment) {
                    if (messageListener != null) {
                        messageListener.onEvent(message);
                    }
                }
            };

            this.attachmentAdapter = (new FileAttachmentAdapter(MessageAdapter.this.chatRepository,
                    MessageAdapter.this.attachmentPresenter, MessageAdapter.this.userSettings)).setListener(attachmentCallbackListener);
            this.linkAdapter = (new AttachmentAdapter(MessageAdapter.this.chatRepository,
                    MessageAdapter.this.attachmentLoader, MessageAdapter.this.downloadDispatcher))
                    .setListener(attachmentCallbackListener);

            this.attachmentsView.setAdapter(this.attachmentAdapter);
            this.linksView.setAdapter(this.linkAdapter);
        }

        private void findViews() {
            this.bodyText = this.itemView.findViewById(R.id.messageText);
            this.authorText = this.itemView.findViewById(R.id.authorText);
            this.timeText = this.itemView.findViewById(R.id.timeText);
            this.avatarImage = this.itemView.findViewById(R.id.avatarImage);
            this.seenStatusIcon = this.itemView.findViewById(R.id.seenStatusIcon);
            this.sendStatusIcon = this.itemView.findViewById(R.id.sendStatusIcon);
            this.attachmentStub = this.itemView.findViewById(R.id.attachmentStub);
            this.enrichStub = this.itemView.findViewById(R.id.enrichStub);
        }

        // The header is shown at a date separator, after a text-only or missing message,
        // on a change of author, or after a gap of more than three minutes.
        private boolean shouldShowHeader() {
            boolean prev = this.previousMessage != null;
            boolean prevText = prev && this.previousMessage.isTextOnly();
            // Times are in milliseconds, so 180000 is three minutes. Example: a message by the
            // same author two minutes after a full-layout message on the same day, with no
            // separator, gets no header.
            boolean shortTime = prev && message.getTime() - previousMessage.getTime() <= 180000L;
            boolean diffAuthor = prev && previousMessage.getAuthorId() != message.getAuthorId();
            // This reads the separator as bind left it, so bindDate and the unread mark must run
            // before bindContent; a highlighted row always gets a header.
            boolean showHeader = this.dateSeparator.getVisibility() == View.VISIBLE;
            return showHeader || prevText || !prev || diffAuthor || !shortTime;
        }

        /**
         * Returning true only when a listener exists means the long click is consumed only if
         * something handles it.
         */
        private boolean onMessageLongClick(View view) {
            if (messageListener != null) {
                messageListener.onEvent(message);
            }

            return messageListener != null;
        }

        private boolean onAuthorLongClick(View view) {
            if (messageListener != null) {
                messageListener.onEvent(message);
            }

            return messageListener != null;
        }

        /**
         * Long-pressing the link preview reports the message, not the link, to the message
         * listener.
         */
        private void onPreviewTapped() {
            if (messageListener != null) {
                messageListener.onEvent(message);
            }
        }

        private boolean onFlagLongClick(View view) {
            if (messageListener != null) {
                messageListener.onEvent(message);
            }

            return messageListener != null;
        }

        /**
         * A tap on the reply preview goes to the status listener with the current message.
         */
        private void onStatusTapped(View view) {
            if (statusListener != null) {
                statusListener.onEvent(message);
            }
        }

        /**
         * A tag counts as showable only if it has a preview image, a non-empty title or a
         * non-empty description. A new LinkPreviewHolder is built over the item view on every bind
         * that shows one.
         */
        private void bindEnrichment() {
            EnrichMessageTag tag = this.message.getEnrichTag();
            boolean validEnrich = tag != null && (tag.getPreview() != null
                    || !TextUtils.isEmpty(tag.getTitle()) || !TextUtils.isEmpty(tag.getDescription()));
            // Making a ViewStub visible inflates its layout on first use, so the preview views
            // exist only after a message with a showable tag has been bound.
            this.enrichStub.setVisibility(validEnrich ? View.VISIBLE : View.GONE);
            if (validEnrich) {
                this.enrichView = (new LinkPreviewHolder(this.itemView.getContext(), this.itemView, chatRepository)).setLongClickListener(this::onPreviewTapped).setLinkClickListener(previewListener);
                this.enrichView.bind(this.message.getId(), tag, this.message.getPreviewImage());
            }
        }

        private void bindAttachment() {
            // The reply-to message is shown through the attachment stub. A long press on it goes
            // to the message listener, and a tap goes to the status listener.
            ChatMessageRow replyTo = this.message.getReplyTo();
            this.attachmentStub.setVisibility(replyTo != null ? View.VISIBLE : View.GONE);
            if (replyTo != null) {
                this.attachmentView = (new AttachmentPreview(this.itemView.getContext(), this.itemView, MessageAdapter.this.chatRepository)).init();
                this.attachmentView.getView().setOnLongClickListener(this::onFlagLongClick);
                this.attachmentView.bind(replyTo);
                this.attachmentView.setOnClickListener(this::onStatusTapped);
            }
        }

        @Override
        protected void bindContent(ChatMessageRow previousMessage, ChatMessageRow message) {
            this.bindFull();
        }

        /**
         * In a channel where the user is not a moderator, the dialog's own image is shown instead
         * of the author's. Otherwise the author's image is loaded only if the message has a user.
         * If neither case applies, the avatar view is left as it was.
         */
        public void loadAvatar() {
            if (chatDialog != null && chatDialog.isChannel() && !chatDialog.hasPermissionModerator()) {
                ImageRequest.fromDialog(chatDialog).into(this.avatarImage).start();
            } else {
                ChatMessageRow message = this.message;
                if (message != null && message.getUser() != null) {
                    ImageRequest.of(this.message.getUser()).into(this.avatarImage).start();
                }
            }
        }

        /**
         * The text, time and avatar views are shown or hidden together. When shown, the text takes
         * the first of the message's name colors.
         */
        public void bindHeader() {
            boolean shortHeader = this.shouldShowHeader();
            this.bodyText.setVisibility(shortHeader ? View.VISIBLE : View.GONE);
            this.timeText.setVisibility(shortHeader ? View.VISIBLE : View.GONE);
            this.avatarImage.setVisibility(shortHeader ? View.VISIBLE : View.GONE);
            if (shortHeader) {
                this.bodyText.setText(this.message.getText());
                this.bodyText.setTextColor(this.message.getNameColors()[0]);
                this.loadAvatar();
            }
        }

        /**
         * Repeats the attachment part of bindFull for an ATTACHMENT payload, including hiding a
         * list that has become empty.
         */
        public void updateAttachments(ChatMessageRow message) {
            this.attachmentAdapter.setItems(message.getAttachments());
            this.linkAdapter.submitList(message.getLinks());
            this.attachmentsView.setVisibility(!this.attachmentAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
            this.linksView.setVisibility(!this.linkAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        }

        public void updateAvatar(ChatMessageRow message) {
            this.loadAvatar();
        }

        public void updateEnrichment(ChatMessageRow message) {
            this.bindEnrichment();
        }

        public void updateHeader(ChatMessageRow message) {
            this.bindHeader();
        }

        /**
         * Reads the icon from the message passed in. A null icon hides the view, and the old image
         * stays set but is not shown.
         */
        public void updateSeenStatus(ChatMessageRow message) {
            Integer seenIcon = message.getSeenStatusIcon();
            this.seenStatusIcon.setVisibility(seenIcon != null ? View.VISIBLE : View.GONE);
            if (seenIcon != null) {
                this.seenStatusIcon.setImageResource(seenIcon.intValue());
            }
        }

        /**
         * The color filter is applied even when the icon is hidden, so it is already correct when
         * an icon comes back.
         */
        public void updateSendStatus(ChatMessageRow message) {
            Integer sendIcon = message.getSendStatusIcon();
            this.sendStatusIcon.setVisibility(sendIcon != null ? View.VISIBLE : View.GONE);
            if (sendIcon != null) {
                this.sendStatusIcon.setImageResource(sendIcon.intValue());
            }
            this.sendStatusIcon.setColorFilter(ColorResolver.resolve(this.itemView.getContext(), message.getSendStatusColor()));
        }
    }

    /**
     * Holds the short layout. Only the message text is bound; the date separator and unread mark
     * come from MessageHolder.
     */
    public class TextMessageHolder extends MessageHolder {
        private final TextView textView;

        public TextMessageHolder(View itemView) {
            super(itemView);
            this.textView = this.itemView.findViewById(R.id.messageText);
            // APPEARING and DISAPPEARING animations are turned off, so only the transitions that
            // move or resize sibling views remain when the separator or unread mark is toggled.
            LayoutTransition transition = new LayoutTransition();
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            ((ViewGroup) itemView).setLayoutTransition(transition);
        }

        @Override
        protected void bindContent(ChatMessageRow previousMessage, ChatMessageRow message) {
            this.textView.setText(message.getText());
        }

        public void updateText(ChatMessageRow message) {
            this.textView.setText(message.getText());
        }
    }

    /**
     * Binds the parts shared by both layouts: the date separator and the unread mark. It then
     * passes the row to the subclass through bindContent. Subclasses read message and
     * previousMessage from the fields set here.
     */
    public abstract class MessageHolder extends RecyclerView.ViewHolder {
        protected View dateSeparator;
        protected View dateContainer;
        private final TextView dateText;
        protected View unreadMarkView;
        protected ChatMessageRow previousMessage;
        protected ChatMessageRow message;

        public MessageHolder(View itemView) {
            super(itemView);
            this.dateSeparator = itemView.findViewById(R.id.dateSeparator);
            this.dateContainer = itemView.findViewById(R.id.dateContainer);
            this.unreadMarkView = itemView.findViewById(R.id.unreadMark);
            this.dateText = itemView.findViewById(R.id.dateText);
        }

        /**
         * A non-null date shows both the separator and the date text, and a null date hides both.
         */
        private void bindDate(Date date) {
            this.dateSeparator.setVisibility(date != null ? View.VISIBLE : View.GONE);
            if (date != null) {
                this.dateContainer.setVisibility(View.VISIBLE);
                this.dateText.setText(DateFormatter.formatFullDate(date.getTime()));
            } else {
                this.dateContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Hiding the mark leaves the separator as bindDate set it. Showing the mark forces the
         * separator visible even when no date is shown.
         */
        private void setUnreadMarkVisible(boolean visible) {
            if (visible) {
                this.dateSeparator.setVisibility(View.VISIBLE);
                this.unreadMarkView.setVisibility(View.VISIBLE);
            } else {
                this.unreadMarkView.setVisibility(View.GONE);
            }
        }

        /**
         * The separator is reset to hidden first because recycled views keep their old visibility.
         * The order date, then unread mark, then content matters because shouldShowHeader reads
         * the separator state.
         */
        public void bind(ChatMessageRow previousMessage, ChatMessageRow message) {
            this.message = message;
            this.previousMessage = previousMessage;
            this.dateSeparator.setVisibility(View.GONE);

            Date separatorDate = null;
            // Example: the previous row is on an earlier calendar day, or there is no previous
            // row, so a separator with this message's date appears. A message on the same day as
            // the previous one gets none.
            if (previousMessage == null) {
                separatorDate = new Date(message.getTime());
            } else if (!DateFormatter.isSameDay(previousMessage.getTime(), message.getTime())) {
                separatorDate = new Date(message.getTime());
            }

            this.bindDate(separatorDate);
            this.setUnreadMarkVisible(this.isHighlighted());
            this.bindContent(previousMessage, message);
        }

        /**
         * Compares the local id only, so a row that matches only by server id is not highlighted.
         */
        public boolean isHighlighted() {
            return MessageAdapter.this.highlightedId != -1L && this.message.getId() == MessageAdapter.this.highlightedId;
        }

        protected abstract void bindContent(ChatMessageRow previousMessage, ChatMessageRow message);
    }
}
