/*
 * Shows one chat dialog's messages in a RecyclerView. Each row is read by position from the chat
 * manager and gets one of three holder kinds, picked from the item's type. Each bind also passes
 * the items just before and after the position, so a holder can merge bubbles, hide repeated
 * avatars and draw day or unread separators. Between onUpdateStart and onUpdateFinish, binds are
 * queued and replayed afterwards, and data changes only recount rows. Holders subscribe to the
 * publisher while attached to the window and unsubscribe on detach, tracked by a random per-holder
 * key.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdapterSource;
import unnamed.AppSettings;
import unnamed.AttachmentCallback;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.AvatarFactory;
import unnamed.LinkPreviewHolder;
import unnamed.BubbleDrawable;
import unnamed.ChatEventListener;
import unnamed.ChatRenderer;
import unnamed.ChatTitles;
import unnamed.DateFormatter;
import unnamed.FileAttachmentAdapter;
import unnamed.ImageAttachmentAdapter;
import unnamed.ImageCache;
import unnamed.ImageLoadCallback;
import unnamed.ItemSource;
import unnamed.MessageTextFormatter;
import unnamed.MiniatureType;
import unnamed.PreviewImage;
import unnamed.ProfileRepository;
import unnamed.ScreenUtils;
import unnamed.TextStyler;
import unnamed.UserNames;

/**
 * The AdapterSource methods count, reload, invalidate, onUpdateStart, onUpdateFinish and
 * onDataChanged are how outside code drives recounting, deferral and redraws.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter implements AdapterSource
{
   // receives enrich tag actions
   private       AttachmentCallback                             listener        = null;
   /**
    * Holds a HashSet<Long> of selected message ids, read in bindSelection. It only matters when
    * isSelectable returns true, and the base class always returns false.
    */
   protected final ItemSource selectionStore;
   private final AttachmentCallback longPressListener;
   private final AttachmentHelper downloader;
   private final ImageCache       attachmentOpener;
   private final AppSettings mediaCache;
   private final ProfileRepository urlOpener;
   private final Context          context;
   private RecyclerView recyclerView;
   private final ChatRenderer messageHandler;
   /**
    * Swapped for a fresh copy from the chat manager in onDataChanged. While it is null the row
    * count is zero.
    */
   private       ChatDialog                                     dialog          = null;
   private final AttachmentLoader attachmentCache;
   private final ChatManager chatStore;

   protected class ChatMessageViewHolder extends MessageViewHolder
   {
      /**
       * Matches links of the first custom scheme, followed by any run of letters, digits, a range
       * of non-ASCII characters and slashes. bindText linkifies these with mentionFilter.
       */
      private final Pattern mentionPattern
         = Pattern.compile("((metatrader4):\\/\\/)([\\a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\/]*)*\\/?");
      private final Pattern linkPattern
         = Pattern.compile("((metatrader5):\\/\\/)([\\a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\/]*)*\\/?");
      /**
       * Shared by both custom-scheme link passes. It rejects a match that directly follows an '@'.
       */
      private final MentionMatchFilter mentionFilter = new MentionMatchFilter();
      private final PassThroughTransformFilter linkFilter = new PassThroughTransformFilter();
      private final AttachmentCallback longPressListener;
      private final ProfileRepository urlOpener;
      private final TextView            avatarText;
      private final TextView bodyText;
      private final TextView timeText;
      private final ImageView statusIcon;
      private final LinearLayout bodyContainer;
      private final View bubble;
      private final ImageView avatarImage;
      private final CheckBox            selectCheckBox;
      private final LinearLayout tagContainer;
      private final TextView tagTitle;
      private final TextView tagDescription;
      private final ImageView tagPreview;
      private final LinkPreviewHolder linkPreviewHelper;
      /**
       * The preview last bound to this holder. The async image callbacks compare against it by
       * identity, so a recycled holder ignores a bitmap that arrives for an earlier message.
       */
      private PreviewImage boundPreview;

      /**
       * Only one pair, push or chat, is set at a time. bindChat clears the push pair and
       * bindPushChat clears the chat pair, and onClickMessage and onEvent use whichever is set.
       */
      private PushMessage previousPushMessage;
      private PushMessage currentPushMessage;

      private ChatMessage previousMessage;
      private ChatMessage currentMessage;

      private ChatDialog dialog;
      private AttachmentCallback clickListener;
      private final ChatManager chatStore;
      private final View                previewContainer;
      private final Button              tagButton;
      private final ImageAttachmentAdapter imageAdapter;
      private final RecyclerView imageList;
      private final FileAttachmentAdapter fileAdapter;
      private final RecyclerView fileList;

      /**
       * Looks up all row views once and builds the image and file attachment lists with their own
       * adapters. It then installs the same long-press handler on the bubble, the body and every
       * tag view.
       */
      public ChatMessageViewHolder(View itemView, AttachmentHelper downloader,
                                          AttachmentCallback longPressListener, ImageCache attachmentOpener,
                                          ChatManager chatStore, AttachmentLoader attachmentManager,
                                          AppSettings settings, DownloadDispatcher downloadDispatcher,
                                          ProfileRepository urlOpener)
      {
         super(itemView);
         this.longPressListener = longPressListener;
         this.urlOpener = urlOpener;
         avatarText = (TextView)itemView.findViewById(R.id.messageAuthor);
         bodyText = (TextView)itemView.findViewById(R.id.messageBody);
         timeText = (TextView)itemView.findViewById(R.id.messageTime);
         statusIcon = (ImageView)itemView.findViewById(R.id.messageStatus);
         bodyContainer = (LinearLayout)itemView.findViewById(R.id.messageContainer);
         bubble = itemView.findViewById(R.id.messageBubble);
         avatarImage = (ImageView)itemView.findViewById(R.id.messageAvatar);
         selectCheckBox = (CheckBox)itemView.findViewById(R.id.messageSelect);
         tagContainer = (LinearLayout)itemView.findViewById(R.id.tagContainer);
         tagTitle = (TextView)itemView.findViewById(R.id.tagTitle);
         tagDescription = (TextView)itemView.findViewById(R.id.tagDescription);
         tagPreview = (ImageView)itemView.findViewById(R.id.tagPreview);
         linkPreviewHelper = new LinkPreviewHolder(itemView.getContext(),
            itemView, chatStore);
         previewContainer = itemView.findViewById(R.id.tagPreviewPlaceholder);
         tagButton = (Button)itemView.findViewById(R.id.tagButton);
         this.chatStore = chatStore;

         // A checkbox tap goes to onClickMessage, which reports through the click listener that
         // bindSelection installs.
         if (selectCheckBox != null)
            selectCheckBox.setOnClickListener(cb -> onClickMessage(cb));
         // Tapping an image opens it through the attachment opener. A long press reports the whole
         // current message, not the attachment, so long-press actions apply to the message.
         AttachmentCallback imageListener = new AttachmentCallback()
         {
            @Override
            public void onItemLongClick(Object item)
            {
               previewAttachment((MessageAttachment)item);
            }

            @Override
            public void onItemClick(Object item)
            {
               openAttachment((MessageAttachment)item);
            }

            public void openAttachment(MessageAttachment attachment)
            {
               attachmentOpener.open(attachment, itemView.getContext());
            }

            public void previewAttachment(MessageAttachment attachment)
            {
               if (longPressListener != null && currentMessage != null)
                  longPressListener.onItemLongClick(currentMessage);
            }
         };
         // Works the same way as the image listener: a tap opens the file, and a long press
         // reports the current message.
         AttachmentCallback fileListener = new AttachmentCallback()
         {
            @Override
            public void onItemLongClick(Object item)
            {
               previewAttachment((MessageAttachment)item);
            }

            @Override
            public void onItemClick(Object item)
            {
               openAttachment((MessageAttachment)item);
            }

            public void openAttachment(MessageAttachment attachment)
            {
               attachmentOpener.open(attachment, itemView.getContext());
            }

            public void previewAttachment(MessageAttachment attachment)
            {
               if (longPressListener != null && currentMessage != null)
                  longPressListener.onItemLongClick(currentMessage);
            }
         };
         imageAdapter = new ImageAttachmentAdapter(imageListener,
            settings, chatStore);
         imageList = (RecyclerView)itemView.findViewById(R.id.imageAttachments);
         imageList.setAdapter(imageAdapter);
         fileAdapter = new FileAttachmentAdapter(downloader, attachmentManager,
            fileListener, chatStore, downloadDispatcher);
         fileList = (RecyclerView)itemView.findViewById(R.id.fileAttachments);
         fileList.setAdapter(fileAdapter);

         // The link preview's content view may be null. attachLongPress skips null views.
         attachLongPress(bubble, bodyText, tagContainer, tagTitle,
            tagDescription, linkPreviewHelper.getContentView());
      }

      /**
       * mode is a View visibility constant. Nothing happens when the layout has no checkbox.
       */
      public void setSelection(int mode, boolean flag)
      {
         if (selectCheckBox != null)
         {
            selectCheckBox.setVisibility(mode);
            selectCheckBox.setChecked(flag);
         }
      }

      /**
       * A null msg only resets the stored state and leaves the views showing their previous
       * content.
       */
      @Override
      protected void bindChat(ChatMessage msg, ChatMessage prev,
         ChatDialog dialog)
      {
         currentPushMessage = null;
         previousPushMessage = null;
         currentMessage = msg;
         previousMessage = prev;
         this.dialog = dialog;

         if (msg != null)
            bindChatMessage();
      }

      /**
       * Clearing currentMessage makes onEvent skip rebinding for push rows. It also makes
       * onClickMessage report the push message.
       */
      @Override
      protected void bindPushChat(PushMessage msg, PushMessage prev,
         ChatDialog dialog)
      {
         currentMessage = null;
         previousMessage = null;
         currentPushMessage = msg;
         previousPushMessage = prev;

         this.dialog = dialog;
         if (msg != null)
            bindPushMessage(itemView.getResources(), currentPushMessage,
               previousPushMessage);
      }

      /**
       * Draws the whole chat row from currentMessage, previousMessage and dialog, in this order:
       * avatar, author label, body, time, status icon, bubble, attachments, then enrich preview.
       * onEvent calls it again after the dialog reloads.
       */
      private void bindChatMessage()
      {
         ChatUser user;
         boolean own = currentMessage.author == chatStore.getCurrentUserId();
         boolean sameSender = isSameSender(dialog, currentMessage,
            previousMessage);
         bindAvatar(avatarImage.getContext(), avatarImage, currentMessage,
            dialog, sameSender);
         user = chatStore.getUserById(currentMessage.author);
         String userName = user == null ? null : UserNames.displayName(user);

         // author label: channel title for channel readers, user name in other
         // non-direct chats, hidden in direct chats and for own messages
         if (avatarText != null)
         {
            if (dialog != null && dialog.type == 3
               && !dialog.hasPermissionModerator())
            {
               String title = ChatTitles.getTitle(dialog);
               // Only the first colour of the generated pair is used, as the label's text colour.
               int[] colors = ChatUser.generateAvatar(title);
               avatarText.setVisibility(own ? View.GONE : View.VISIBLE);
               avatarText.setText(title);
               avatarText.setTextColor(colors[0]);
            }
            else if (dialog != null && dialog.type != 1)
            {
               int[] colors = ChatUser.generateAvatar(userName);
               avatarText.setVisibility(own ? View.GONE : View.VISIBLE);
               avatarText.setText(userName);
               avatarText.setTextColor(colors[0]);
            }
            else
               avatarText.setVisibility(View.GONE);
         }

         bindText(bodyText, currentMessage.payload);
         timeText.setText(formatTime(currentMessage.time));

         // A null result hides the icon.
         final Integer resource = statusIconFor(currentMessage, dialog);
         if (resource != null)
         {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(statusIcon.getResources().getDrawable(
               resource));
         }
         else
            statusIcon.setVisibility(View.GONE);
         bindBubbleStyle(currentMessage, sameSender);

         // attachments and preview
         List<MessageAttachment> images = new ArrayList<>();
         List<MessageAttachment> files = new ArrayList<>();

         for (final MessageAttachment item : currentMessage.getAttachments())
         {
            if (item.isImage())
               images.add(item);
            else
               files.add(item);
         }
         if (images.size() > 0)
         {
            imageAdapter.setItems(images);
            imageList.setVisibility(View.VISIBLE);
         }
         else
         {
            imageAdapter.setItems(new ArrayList<>());
            imageList.setVisibility(View.GONE);
         }

         if (files.size() > 0)
         {
            fileAdapter.setItems(files);
            fileList.setVisibility(View.VISIBLE);
         }
         else
         {
            fileAdapter.setItems(new ArrayList<>());
            fileList.setVisibility(View.GONE);
         }

         // Only the first enrich tag among the message tags is previewed.
         bindTagPreview(findEnrichTag(currentMessage.getTags()), false);
         bindTags(currentMessage.getTags());
      }

      private void bindPushMessage(Resources resources, PushMessage msg,
                                   PushMessage prev)
      {
         // True when prev falls on the same whole day since the epoch (UTC), found by integer
         // division of milliseconds. For example, 100000000 and 150000000 both give day 1, so the
         // result is true. The bubble draws its tail only when this is false.
         boolean lastBubble = prev != null &&
            (msg.getTime() / 86400000) == (prev.getTime() / 86400000);

         bindText(bodyText, msg.getPayload());
         timeText.setText(formatTime(msg.getTime()));
         statusIcon.setVisibility(View.GONE);
         // Push rows never show attachments. The lists are emptied so a recycled holder does not
         // keep the last chat message's files.
         imageAdapter.setItems(new ArrayList<>());
         imageList.setVisibility(View.GONE);
         fileAdapter.setItems(new ArrayList<>());
         fileList.setVisibility(View.GONE);

         if (bubble != null && resources != null)
         {
            int color = resources.getColor(R.color.bubbleIncoming);
            int shadowColor = resources.getColor(R.color.bubbleIncomingStroke);
            Drawable background = new BubbleDrawable(color, shadowColor, false,
               !lastBubble);
            bubble.setBackground(background);
         }

         // Push rows never show an avatar image, but they always show the author text.
         avatarImage.setVisibility(View.GONE);
         if (avatarText != null)
         {
            avatarText.setVisibility(View.VISIBLE);
            avatarText.setText(msg.getAuthor());
         }

         // The true flag makes the preview decode through decodeInBackground rather than through
         // the per-message miniature load.
         bindTagPreview(findEnrichTag(msg.getTags()), true);
      }

      private String formatTime(long time)
      {
         return DateFormatter.formatTime(itemView.getContext(), time);
      }

      /**
       * Returns the first EnrichMessageTag in the list. It returns null when the list is null or
       * holds none.
       */
      private EnrichMessageTag findEnrichTag(List<MessageTag> tags)
      {
         if (tags == null)
            return null;

         for (MessageTag tag : tags)
         {
            if (tag instanceof EnrichMessageTag)
               return (EnrichMessageTag)tag;
         }

         return null;
      }

      /**
       * With no tag it clears boundPreview and hides the tag block. Otherwise it binds the text
       * and clicks, shows a provisional image right away and starts an async load. In both cases
       * it finally re-anchors the body container's bottom.
       */
      private void bindTagPreview(EnrichMessageTag tag, boolean isPush)
      {
         if (tag == null)
         {
            boundPreview = null;
            tagContainer.setVisibility(View.GONE);
            return;
         }
         tagButton.setOnClickListener(view -> onTagButton(tag, view));
         bindTag(tag);
         tagContainer.setVisibility(View.VISIBLE);
         tagContainer.setOnClickListener(view -> onTagContainerClick(tag, view));
         PreviewImage preview = tag.getPreview();
         boundPreview = preview;
         tagPreview.setVisibility(preview == null ? View.GONE : View.VISIBLE);
         if (preview != null)
         {
            // scalePreview returns null for missing or non-positive sizes, which shows the
            // placeholder. Otherwise it returns a bitmap of the declared size, so the row reserves
            // that space before the real image arrives.
            setPreview(scalePreview(preview));

            // Both results are posted to tagContainer so views are touched on the UI thread. Each
            // result is then dropped unless boundPreview is still this preview.
            ImageLoadCallback cb = new ImageLoadCallback()
            {
               @Override
               public void onError(Exception ex)
               {
                  tagContainer.post(() -> clearPreview());
               }

               @Override
               public void onSuccess(Object item)
               {
                  Bitmap bitmap = (Bitmap) item;
                  tagContainer.post(() -> showPreview(bitmap));
               }

               private void clearPreview()
               {
                  if (boundPreview == preview)
                     setPreview(null);
               }

               private void showPreview(Bitmap bitmap)
               {
                  if (boundPreview == preview)
                     setPreview(bitmap);
               }
            };
            if (isPush)
               chatStore.decodeInBackground(MiniatureType.Enrichment,
                  preview.getSource(), cb);
            else
               chatStore.loadMiniature(
                  currentMessage.id, preview.getSource(), cb);
         }
         // The body container's bottom aligns to the tag block when that block is visible, and to
         // the body text otherwise.
         int bottomAnchor = tagContainer.getVisibility()
            == View.VISIBLE ? tagContainer.getId() : bodyText.getId();
         RelativeLayout.LayoutParams bodyLP = (RelativeLayout
            .LayoutParams)bodyContainer.getLayoutParams();
         bodyLP.addRule(RelativeLayout.ALIGN_BOTTOM, bottomAnchor);
         bodyContainer.setLayoutParams(bodyLP);
      }

      /**
       * Measures the whole row at screen width to learn the preview view's width. A bitmap wider
       * than half that width is rescaled to exactly that width, with its height unchanged. For
       * example, with a 600 px view, a 400 px bitmap (800 > 600) becomes 600 px wide, while a 250
       * px bitmap (500 ≤ 600) is kept.
       */
      private Bitmap scalePreview(PreviewImage preview)
      {
         if (preview == null || preview.getHeight() <= 0 || preview.getWidth() <= 0)
            return null;

         Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(),
            preview.getHeight(), Bitmap.Config.ARGB_8888);

         float deviceWidth = ScreenUtils.getScreenWidth();
         itemView.measure(
            View.MeasureSpec.makeMeasureSpec((int)deviceWidth,
               View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED);

         int maxWidth = tagPreview.getMeasuredWidth();
         return bitmap.getWidth() * 2 > maxWidth
            ? Bitmap.createScaledBitmap(bitmap,
            maxWidth, bitmap.getHeight(), true) : bitmap;
      }

      /**
       * A null bitmap shows the placeholder container and the placeholder drawable. A bitmap under
       * 150 px on both sides, such as 120×90, is drawn with FIT_START and no bound adjustment. A
       * larger one, such as 120×200, fills the view with FIT_XY.
       */
      private void setPreview(Bitmap bitmap)
      {
         previewContainer.setVisibility(bitmap == null
            ? View.VISIBLE : View.GONE);
         if (bitmap == null)
         {
            tagPreview.setImageResource(R.drawable.preview_placeholder);
            return;
         }

         boolean setSmallSize = bitmap.getWidth() < 150
            && bitmap.getHeight() < 150;
         tagPreview.setAdjustViewBounds(!setSmallSize);
         tagPreview.setScaleType(setSmallSize ? ImageView.ScaleType.FIT_START
            : ImageView.ScaleType.FIT_XY);
         tagPreview.setImageBitmap(bitmap);
      }

      /**
       * Returns an icon only for the user's own message with a non-negative id, in a dialog with
       * more than one user. For example, with lastSeen 50, id 48 shows as read and id 52 as sent.
       */
      private Integer statusIconFor(ChatMessage msg, ChatDialog dialog)
      {
         if (msg == null || dialog == null)
            return null;

         if (msg.id >= 0 && dialog.totalUsers > 1 && msg.author==
            chatStore.getCurrentUserId())
            return msg.id <= dialog.lastSeen ? R.drawable.message_read : R.drawable.message_sent;
         return null;
      }

      /**
       * Both branches need a previous message that is not a service message and falls on the same
       * epoch day. For example, in a type 3 dialog, foreign authors 5 and 7 count as the same
       * sender, but in other dialogs they do not.
       */
      private boolean isSameSender(ChatDialog dialog, ChatMessage message,
         ChatMessage previous)
      {
         if (dialog != null && dialog.type == 3)
         {
            // in this dialog type only own and foreign messages are told apart
            long currentUserId = chatStore.getCurrentUserId();
            boolean own = message.author == currentUserId;
            // Here admin is true when the previous message is the current user's own.
            boolean admin = previous != null && previous.author == currentUserId;
            return previous != null
               && !(previous instanceof ChatServiceMessage)
               && admin == own
               && message.time / 86400000 == previous.time / 86400000;
         }

         return previous != null
            && !(previous instanceof ChatServiceMessage)
            && previous.author == message.author
            && message.time / 86400000 == previous.time / 86400000;
      }

      /**
       * Null or empty URLs are ignored.
       */
      private void openUrl(String url)
      {
         if (!TextUtils.isEmpty(url))
            urlOpener.openUrl(itemView.getContext(), url);
      }

      /**
       * Hides the placeholder and forwards the tag to the adapter listener set through
       * setListener, if there is one.
       */
      private void onTagAction(EnrichMessageTag tag)
      {
         final View previewContainer = this.previewContainer;
         previewContainer.setVisibility(View.GONE);
         if (listenerOf(ChatMessageAdapter.this) != null)
            listenerOf(ChatMessageAdapter.this).onItemClick(tag);
      }

      /**
       * Updates the existing BubbleDrawable in place when the background already is one, and
       * otherwise creates one. The preview gets the fill colour so it reads as part of the bubble.
       */
      private void applyBubble(int fillColor, int strokeColor, boolean startTail,
         boolean endTail)
      {
         final View bubble = this.bubble;
         final Drawable drawable = bubble.getBackground();
         final BubbleDrawable bubbleDrawable;
         if (drawable instanceof BubbleDrawable)
         {
            bubbleDrawable = (BubbleDrawable)drawable;
            bubbleDrawable.update(fillColor, strokeColor, startTail, endTail);
         }
         else
            bubbleDrawable = new BubbleDrawable(fillColor, strokeColor, startTail,
               endTail);
         bubble.setBackground(bubbleDrawable);

         // visually attach preview to bubble
         tagPreview.setBackgroundColor(fillColor);
      }

      /**
       * Reports the chat message if one is bound, else the push message. Nothing happens until
       * bindSelection sets a click listener.
       */
      private void onClickMessage(View view)
      {
         Object message = currentMessage;
         if (message == null)
            message = currentPushMessage;
         if (clickListener != null && message != null)
            clickListener.onItemClick(message);
      }

      /**
       * The title, the description and the whole tag block all open the tag URL. Only the tag
       * button goes to the listener, through onTagAction.
       */
      private void bindTag(EnrichMessageTag tag)
      {
         TextStyler.applyText(tagTitle, tag.getTitle());
         TextStyler.applyText(tagDescription, tag.getDescription());
         bindText(tagTitle, tag.getTitle());
         bindText(tagDescription, tag.getDescription());

         tagTitle.setOnClickListener(view -> onLinkClick(tag, view));
         tagDescription.setOnClickListener(view -> onDescriptionClick(
            tag, view));
      }

      private void onDescriptionClick(EnrichMessageTag tag, View view)
      {
         openUrl(tag.getUrl());
      }

      /**
       * Sets the text, then adds links for all standard Linkify kinds and both custom schemes. If
       * linking throws a RuntimeException, the plain text stays. A null view is ignored.
       */
      private void bindText(TextView textView, String text)
      {
         if (textView == null)
            return;

         textView.setText(text);
         try
         {
            ChatLinks.addLinksByMask(textView, Linkify.ALL, null);
            ChatLinks.addLinksByPattern(textView, mentionPattern, "metatrader4://",
               mentionFilter, linkFilter, null);
            ChatLinks.addLinksByPattern(textView, linkPattern, "metatrader5://",
               mentionFilter, linkFilter, null);
         }
         catch (RuntimeException ignored)
         {
            // ignore
         }
      }

      private void onLinkClick(EnrichMessageTag tag, View view)
      {
         openUrl(tag.getUrl());
      }

      private void onTagButton(EnrichMessageTag tag, View view)
      {
         onTagAction(tag);
      }

      private void onTagContainerClick(EnrichMessageTag tag, View view)
      {
         openUrl(tag.getUrl());
      }

      /**
       * Always returns true, so the long press is consumed even when there is no listener or no
       * chat message.
       */
      private boolean onLongPress(View v)
      {
         if (longPressListener != null && currentMessage != null)
            longPressListener.onItemLongClick(currentMessage);
         return true;
      }

      private void attachLongPress(View... views)
      {
         for (View view : views)
         {
            if (view != null)
               view.setOnLongClickListener(t -> onLongPress(t));
         }
      }

      /**
       * Own messages leave an INVISIBLE avatar that keeps its space. Rows with no dialog, type 1,
       * or type 3 with zero permissions collapse it with GONE. A same-sender row and an unknown
       * user also keep empty space. In type 3 without moderator rights, the dialog's avatar is
       * drawn instead of the user's.
       */
      private void bindAvatar(Context context, ImageView avatar,
         ChatMessage message, ChatDialog dialog,
         boolean sameSender)
      {
         boolean isOwn = message.author == chatStore.getCurrentUserId();
         if (isOwn || dialog == null || dialog.type
            == 1 || (dialog.type
            == 3 && dialog.permissions == 0))
         {
            avatar.setVisibility(isOwn ? View.INVISIBLE : View.GONE);
            return;
         }

         if (sameSender)
         {
            avatar.setVisibility(View.INVISIBLE);
            return;
         }
         ChatUser user = chatStore.getUserById(message.author);
         if (user != null)
         {
            if (dialog.type == 3
               && !dialog.hasPermissionModerator())
            {
               avatar.setImageDrawable(AvatarFactory.create(context,
                  chatStore, dialog));
            }
            else
            {
               avatar.setImageDrawable(AvatarFactory.create(context,
                  chatStore, user));
            }
            avatar.setVisibility(View.VISIBLE);
         }
         else
            avatar.setVisibility(View.INVISIBLE);
      }

      private void bindTags(List<MessageTag> tags)
      {
      }

      /**
       * Event 2 redraws only the avatar. Event 1 with a Long equal to this dialog's id reloads the
       * dialog from the store and rebinds the whole chat row. Push rows ignore both events.
       */
      public void onEvent(int eventId, Object data)
      {
         if (eventId == 2)
         {
            if (currentMessage != null)
            {
               boolean sameSender = isSameSender(dialog,
                  currentMessage, previousMessage);
               bindAvatar(itemView.getContext(), avatarImage,
                  currentMessage, dialog, sameSender);
            }
         }
         else if (eventId == 1)
         {
            // update dialog
            if (data instanceof Long && dialog != null && dialog.id==
               (Long)data)
            {
               dialog = chatStore.getDialogById(dialog.id);
               if (currentMessage != null)
               {
                  bindChatMessage();
               }
            }
         }
      }

      public void setClickListener(AttachmentCallback listener)
      {
         clickListener = listener;
      }

      /**
       * lastBubble receives the same-sender flag from the caller, so a tail is drawn only on the
       * first bubble of a run. Error and pending colours take precedence over the own and incoming
       * colours. An own bubble puts its tail at the end and sits right; an incoming one puts its
       * tail at the start and sits left.
       */
      protected void bindBubbleStyle(ChatMessage msg, boolean lastBubble)
      {
         if (bubble == null)
            return;

         Resources resources = itemView.getResources();
         if (resources == null || msg == null)
            return;

         boolean own = msg.author == chatStore.getCurrentUserId();
         LinearLayout.LayoutParams lp =
            (LinearLayout.LayoutParams)bubble.getLayoutParams();
         if (msg.isError())
         {
            applyBubble(resources.getColor(R.color.bubbleError),
               resources.getColor(R.color.bubbleErrorStroke), false, !lastBubble);
         }
         else if (msg.isPending())
         {
            applyBubble(resources.getColor(R.color.bubblePending),
               resources.getColor(R.color.bubblePendingStroke),
               false, !lastBubble);
         }
         else
         {
            if (own)
            {
               applyBubble(
                  resources.getColor(R.color.bubbleOutgoing),
                  resources.getColor(R.color.bubbleOutgoingStroke), false,
                  !lastBubble);
            }
            else
            {
               applyBubble(resources.getColor(R.color.bubbleIncoming),
                  resources.getColor(R.color.bubbleIncomingStroke), !lastBubble,
                  false);
            }
         }
         lp.gravity = own ? Gravity.RIGHT : Gravity.LEFT;
         bubble.setLayoutParams(lp);
      }
   }
   /**
    * Returns the matched URL unchanged.
    */
   static class PassThroughTransformFilter implements Linkify.TransformFilter
   {
      @Override
      public String transformUrl(Matcher match, String url)
      {
         return url;
      }
   }

   /**
    * Accepts a match at the very start of the text. Otherwise it rejects the match when the
    * character just before it is '@'.
    */
   static class MentionMatchFilter implements Linkify.MatchFilter
   {
      @Override
      public boolean acceptMatch(CharSequence s, int start, int end)
      {
         return start <= 0 || !"@".equals(String.valueOf(s.charAt(start - 1)));
      }
   }

   /**
    * Draws a service message as one line built by MessageTextFormatter from the message, the
    * dialog and the author looked up in the store. The line is rebuilt on event 0.
    */
   static class ServiceViewHolder extends MessageViewHolder
   {
      private ChatMessage currentMessage2;
      private ChatDialog currentDialog;
      private final TextView textView;
      private final ChatManager chatStore2;

      public ServiceViewHolder(View itemView, ChatManager chatStore)
      {
         super(itemView);
         chatStore2 = chatStore;

         textView = (TextView)itemView.findViewById(R.id.serviceText);
         itemView.setClickable(false);
      }

      /**
       * Only event 0 causes a rebuild. The id and data are ignored.
       */
      private void onEvent(int eventId, int entityId, Object data1)
      {
         if (eventId == 0)
            refreshText();
      }

      @Override
      protected void bindChat(ChatMessage current, ChatMessage previous,
         ChatDialog dialog)
      {
         currentMessage2 = current;
         currentDialog = dialog;
         refreshText();
      }

      private void refreshText()
      {
         ChatUser user;
         if (currentMessage2 != null)
         {
            user = chatStore2.getUserById(currentMessage2.author);
            MessageTextFormatter styler =
               new MessageTextFormatter();
            String message = styler.format(
               itemView.getResources(), currentMessage2,
               currentDialog, user);
            textView.setText(message);
         }
      }
   }

   /**
    * Base for all holders. It adds a per-holder key and the optional time spacer, and routes
    * binding by item type through bindMessages.
    */
   static abstract class MessageViewHolder
      extends RecyclerView.ViewHolder
   {
      /**
       * A random key per holder instance. The adapter uses it to find this holder's publisher
       * listener.
       */
      private final UUID key = UUID.randomUUID();
      private final ChatTimeSpacer timeSpacer;

      /**
       * No-op by default, so EmptyViewHolder binds nothing.
       */
      protected void bindChat(ChatMessage item,
                              ChatMessage next, ChatDialog dialog)
      {
      }

      protected void bindPushChat(PushMessage item,
                                  PushMessage next, ChatDialog dialog)
      {
      }

      public MessageViewHolder(View itemView)
      {
         super(itemView);
         timeSpacer = (ChatTimeSpacer)itemView.findViewById(
            R.id.timeSpacer);
      }

      static UUID keyOf(MessageViewHolder holder)
      {
         return holder.key;
      }

      /**
       * Shows the unread title when pivot is nonzero and prev_id ≤ pivot < current_id. For
       * example, with pivot 40, previous id 40 and current id 41, it shows above 41. Within the
       * same local calendar day it shows a bare spacer when the author changes and hides
       * everything otherwise. Any other case shows the current item's date.
       */
      public void updateTimeSpacer(Object previous, Object current, long pivot)
      {
         if (timeSpacer == null) return;

         long current_id = 0;
         long current_author = 0;
         Calendar today = Calendar.getInstance();

         // Push messages carry no author, so their author stays 0.
         if (current instanceof ChatMessage)
         {
            ChatMessage msg = (ChatMessage)current;
            today.setTimeInMillis(msg.time);
            current_author = msg.author;
            current_id = msg.id;
         }
         else if (current instanceof PushMessage)
         {
            PushMessage msg = (PushMessage)current;
            today.setTimeInMillis(msg.getTime());
            current_id = msg.getId();
         }
         else
         {
            today.setTimeInMillis(System.currentTimeMillis());
         }

         Calendar prev = Calendar.getInstance();
         long prev_id = 0;
         long prev_author = 0;

         if (previous instanceof ChatMessage)
         {
            ChatMessage msg = (ChatMessage)previous;
            prev.setTimeInMillis(msg.time);
            prev_id = msg.id;
            prev_author = msg.author;
         }
         else if (previous instanceof PushMessage)
         {
            PushMessage msg = (PushMessage)previous;
            prev.setTimeInMillis(msg.getTime());
            prev_id = msg.getId();
         }
         else
         {
            // With no previous item, the same-day branch is ruled out by the null check below, so
            // the first row always shows its date.
            prev.setTimeInMillis(System.currentTimeMillis());
            prev_id = 0;
            prev_author = current_author;
         }

         timeSpacer.setTitleVisible(prev_id <= pivot
            && pivot < current_id && pivot != 0);
         // display spacer with time first
         if (today.get(Calendar.DAY_OF_YEAR) == prev.get(
            Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == prev.get(
            Calendar.YEAR) && previous != null)
         {
            if (current_author != prev_author)
               timeSpacer.showSpacer();
            else
               timeSpacer.hideAll();
         }
         else
            timeSpacer.setTime(today.getTimeInMillis());
      }

      /**
       * An item that is not a ChatMessage is treated as a push message. A neighbour of the other
       * type is passed as null.
       */
      public void bindMessages(Object item,
         Object next, ChatDialog dialog)
      {
         if (item instanceof ChatMessage)
         {
            if (next instanceof ChatMessage)
            {
               bindChat((ChatMessage)item,
                  (ChatMessage)next, dialog);
            }
            else
            {
               bindChat((ChatMessage)item,
                  null, dialog);
            }
         }
         else
         {
            if (next instanceof PushMessage)
            {
               bindPushChat((PushMessage)item,
                  (PushMessage)next, dialog);
            }
            else
            {
               bindPushChat((PushMessage)item,
                  null, dialog);
            }
         }
      }
   }

   /**
    * Holds a row that shows nothing; getViewType maps service subtype 252 here.
    */
   static class EmptyViewHolder extends MessageViewHolder
   {
      public EmptyViewHolder(View root)
      {
         super(root);
      }
   }

   /**
    * Captures a holder with its three neighbouring items at bind time. A deferred replay uses the
    * items fetched then, not the store's later state.
    */
   private static class PendingBind
   {
      MessageViewHolder holder;
      Object before;
      Object current;
      Object after;

      public PendingBind(MessageViewHolder holder,
         Object previous, Object current, Object after)
      {
         this.holder = holder;
         this.before = previous;
         this.current = current;
         this.after = after;
      }
   }

   /**
    * The row count is computed once here. getItemCount returns this cached value until
    * onDataChanged recounts.
    */
   public ChatMessageAdapter(ChatDialog dialog, ItemSource selectionStore,
      Context context, AttachmentHelper downloader,
      AttachmentCallback longPressListener, ChatManager chatStore,
      AttachmentLoader attachmentCache, ImageCache attachmentOpener,
      AppSettings mediaSettings, DownloadDispatcher downloadDispatcher,
      ChatRenderer messageHandler, ProfileRepository urlOpener)
   {
      super();
      this.longPressListener = longPressListener;
      this.dialog = dialog;
      this.selectionStore = selectionStore;
      this.context = context;
      this.downloader = downloader;
      this.messageHandler = messageHandler;
      this.chatStore = chatStore;
      this.attachmentCache = attachmentCache;
      this.attachmentOpener = attachmentOpener;
      this.mediaCache = mediaSettings;
      this.dispatcher = downloadDispatcher;
      this.urlOpener = urlOpener;

      itemCount = computeItemCount();
   }

   /**
    * The base adapter always returns false. A subclass returning true turns on the selection
    * checkboxes.
    */
   protected boolean isSelectable()
   {
      return false;
   }

   /**
    * Static accessors that let the inner holders and anonymous callbacks reach the adapter's
    * private fields.
    */
   static AttachmentCallback listenerOf(ChatMessageAdapter adapter)
   {
      return adapter.listener;
   }

   static ChatRenderer messageHandlerOf(ChatMessageAdapter adapter)
   {
      return adapter.messageHandler;
   }

   /**
    * A pivot of 0 hides every unread title, because updateTimeSpacer requires a nonzero pivot.
    */
   public void resetPivot()
   {
      setPivotId(0);
   }

   /**
    * Returns 0 without a dialog or a store. The store's long count is cast to int.
    */
   public int computeItemCount()
   {
      return dialog != null && chatStore != null
         ? (int)chatStore.getMessagesCount(dialog.id) : 0;
   }

   /**
    * Filled only while deferred is true. onUpdateFinish drains it in insertion order.
    */
   public LinkedList pendingBinds = new LinkedList<>();
   private long pivotId = 0;
   private void deferBind(PendingBind item)
   {
      pendingBinds.add(item);
   }

   /**
    * The local pivotId holds the item's own id and shadows the adapter's pivot field. Chat holders
    * always get their selection bound. Content and spacer are bound only when that id is nonzero,
    * so an item with id 0 gets selection only.
    */
   private void bindItem(MessageViewHolder h,
      Object previous, Object item, Object next)
   {
      boolean isMsg = item instanceof ChatMessage;
      boolean isPush = item instanceof PushMessage;
      long pivotId = 0;
      if (isMsg)
         pivotId = ((ChatMessage)item).id;
      if (isPush)
         pivotId = ((PushMessage)item).id;

      if (h instanceof ChatMessageViewHolder)
         bindSelection((ChatMessageViewHolder)h, pivotId);

      if (pivotId != 0)
      {
         h.updateTimeSpacer(previous, item, this.pivotId);
         // The spacer compares against the preceding item. The holder gets the following item as
         // its grouping neighbour.
         h.bindMessages(item, next, dialog);
      }
   }

   /**
    * Neighbours outside the range come back null. A missing item at the position skips binding
    * entirely, and during an update the bind is queued instead of run.
    */
   public void bindAt(MessageViewHolder h, int position)
   {
      Object item0 = getItem(position - 1, true);
      Object item = getItem(position, true);
      Object item2 = getItem(position + 1, true);

      if (item == null)
         return;
      PendingBind tuple = new PendingBind(h, item0, item, item2);
      if (!deferred)
         bindItem(tuple.holder, tuple.before, tuple.current, tuple.after);
      else
         deferBind(tuple);
   }

   /**
    * Builds and binds a standalone row outside the RecyclerView. It ignores the deferred flag and
    * inflates with no parent.
    */
   public View createViewAt(int position)
   {
      Object item0 = getItem(position - 1, false);
      Object item = getItem(position, false);
      Object item2 = getItem(position + 1, false);

      int type = getViewType(item);
      View view = inflateLayout(type, null);
      MessageViewHolder holder = createHolder(view, type);
      PendingBind tuple = new PendingBind(holder, item0, item, item2);
      bindItem(tuple.holder, tuple.before, tuple.current, tuple.after);

      return view;
   }

   /**
    * Returns the dialog item at the given position, or null when the
    * position is out of range.
    */
   protected Object getItem(int position, boolean lightweight)
   {
      // The range is checked against the store's live count on each call. The lightweight flag
      // does not change the result.
      return
         position >= 0 &&
            position < chatStore.getMessagesCount(dialog.id)
            ?
         chatStore.getMessageAt(dialog.id, position) : null;
   }

   /**
    * Hides the checkbox when selection is off or the store holds no set. Otherwise the box shows
    * whether the id is selected. A click on a push message toggles its id and writes the set back.
    * A chat message opens through the renderer only if isSelectable is false at click time. Every
    * click ends with a full redraw.
    */
   private void bindSelection(ChatMessageViewHolder holder, long messageId)
   {
      // bind selection info to chat messages
      @SuppressWarnings("unchecked")
      final HashSet<Long> selected =
         selectionStore == null ? null : (HashSet<Long>)selectionStore.getValue();
      if (!isSelectable() || selected == null)
         holder.setSelection(View.GONE, false);
      else
      {
         holder.setSelection(View.VISIBLE, selected.contains(messageId));
         holder.setClickListener(new AttachmentCallback()
         {
            @Override
            public void onItemClick(Object msg)
            {
               if (msg instanceof PushMessage)
               {
                  PushMessage chatMessage = (PushMessage)msg;
                  if (isSelectable())
                  {
                     // toggle selection of the message
                     long messageId = chatMessage.getId();
                     if (selected.contains(messageId))
                        selected.remove(messageId);
                     else
                        selected.add(messageId);
                     selectionStore.setValue(selected);
                  }
               }

               if (!isSelectable() && msg instanceof ChatMessage)
                  messageHandlerOf(ChatMessageAdapter.this).openMessage((ChatMessage)msg);

               notifyDataSetChanged();
            }
         });
      }
   }

   /**
    * Types 1 and 2 give service and empty holders, and any other value gives a chat holder. This
    * mapping must match inflateLayout.
    */
   private MessageViewHolder createHolder(View view, int itemViewType)
   {
      switch (itemViewType)
      {
         case 1:
            return new ServiceViewHolder(view, chatStore);
         case 2:
            return new EmptyViewHolder(view);
         default:
            return new ChatMessageViewHolder(view, downloader, longPressListener,
               attachmentOpener, chatStore, attachmentCache,
               mediaCache, dispatcher, urlOpener);
      }
   }

   private View inflateLayout(int type, ViewGroup group)
   {
      int layout;
      // Uses the same type mapping as createHolder. attachToRoot is false because RecyclerView
      // adds the view itself.
      switch (type)
      {
         case 1:
            layout = R.layout.service_message;
            break;
         case 2:
            layout = R.layout.empty_message;
            break;
         default:
            layout = R.layout.chat_message;
            break;
      }
      final LayoutInflater layoutInflater = LayoutInflater.from(context);
      final View root = layoutInflater.inflate(layout, group, false);
      return root;
   }
   /**
    * Wraps the holder's onEvent in a lambda and stores it under the holder key, so unsubscribe can
    * pass the same instance back. Empty holders are not subscribed.
    */
   public void subscribeHolder(MessageViewHolder holder)
   {
      if (holder instanceof ChatMessageViewHolder)
      {
         ChatMessageViewHolder mh = (ChatMessageViewHolder)holder;
         ChatEventListener listener = (e, id, data) -> mh.onEvent(e, data);
         subscriptions.put(MessageViewHolder.keyOf(holder), listener);
         Publisher.subscribe(1020, listener);
      }
      else if (holder instanceof ServiceViewHolder)
      {
         ServiceViewHolder sh = (ServiceViewHolder)holder;
         ChatEventListener listener = (e, id, data) -> sh.onEvent(e, id, data);
         subscriptions.put(MessageViewHolder.keyOf(holder), listener);
         Publisher.subscribe(1020, listener);
      }
   }

   /**
    * Unknown keys are ignored, so detaching an unsubscribed holder does nothing.
    */
   public void unsubscribeHolder(MessageViewHolder holder)
   {
      UUID key = MessageViewHolder.keyOf(holder);
      unsubscribe(key);
   }

   private void unsubscribe(UUID key)
   {
      if (subscriptions.containsKey(key))
      {
         Publisher.unsubscribe(1020,
            (ChatEventListener)subscriptions.get(key));
         subscriptions.remove(key);
      }
   }

   /**
    * Maps each holder key to the listener currently subscribed for it.
    */
   private final Map subscriptions = new HashMap<>();
   private final DownloadDispatcher dispatcher;
   /**
    * True between onUpdateStart and onUpdateFinish. While set, binds are queued and onDataChanged
    * skips notifying.
    */
   private boolean deferred = false;

   /**
    * Together with the attach hook below, this keeps only on-screen holders subscribed.
    */
   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
   {
      unsubscribeHolder((MessageViewHolder)holder);
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
   {
      subscribeHolder((MessageViewHolder)holder);
   }

   @Override
   public void onDetachedFromRecyclerView(RecyclerView recyclerView)
   {
      // The keys are copied first because unsubscribe removes entries from the map being iterated.
      List<UUID> keys = new ArrayList<>(subscriptions.keySet());
      for (UUID key : keys)
         unsubscribe(key);
   }

   @Override
   public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
   {
      final View view = inflateLayout(viewType, parent);
      return createHolder(view, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
   {
      bindAt((MessageViewHolder)holder, position);
   }

   /**
    * Delegates to getCount, so a subclass overriding getCount changes the RecyclerView's count.
    */
   @Override
   public int getItemCount()
   {
      return getCount();
   }

   /** The row count; lists over other stores override it. */
   public int getCount()
   {
      return itemCount;
   }

   /** Recounts and redraws the rows. */
   public void refresh()
   {
      onDataChanged();
   }

   @Override
   public int count()
   {
      return getItemCount();
   }

   /**
    * reload recounts and may redraw like refresh, while invalidate only redraws with the cached
    * count.
    */
   @Override
   public void reload()
   {
      onDataChanged();
   }

   @Override
   public void invalidate()
   {
      notifyDataSetChanged();
   }

   /**
    * Items that are neither chat nor push messages get id 0.
    */
   @Override
   public long getItemId(int position)
   {
      Object item = getItem(position, false);
      if (item instanceof ChatMessage)
         return ((ChatMessage)item).id;
      if (item instanceof PushMessage)
         return ((PushMessage)item).getId();
      return 0;
   }

   @Override
   public int getItemViewType(int position)
   {
      Object item = getItem(position, false);
      int viewType = getViewType(item);
      return viewType;
   }

   /**
    * Service subtype 252 maps to the empty row and other service messages to the service row.
    * Everything else, including push messages, uses the chat row.
    */
   private int getViewType(Object item)
   {
      if (item instanceof ChatServiceMessage)
      {
         if (((ChatServiceMessage)item).getSubType()
            == 252)
            return 2;
         else
            return 1;
      }
      return 0;
   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView)
   {
      super.onAttachedToRecyclerView(recyclerView);
      this.recyclerView = recyclerView;
   }

   /**
    * Takes effect on the next bind. The title shows above the first item whose id exceeds the
    * pivot.
    */
   public void setPivotId(long pivotId)
   {
      this.pivotId = pivotId;
   }

   private int itemCount;

   public void setListener(AttachmentCallback listener)
   {
      this.listener = listener;
   }

   @Override
   public void onUpdateStart()
   {
      deferred = true;
   }

   /**
    * Calls resetCompleted on the store before replaying the queued binds. It then clears the queue
    * and stops deferring.
    */
   @Override
   public void onUpdateFinish()
   {
      chatStore.resetCompleted();
      for (PendingBind tuple : (LinkedList<PendingBind>)pendingBinds)
         bindItem(tuple.holder, tuple.before, tuple.current, tuple.after);
      pendingBinds.clear();
      deferred = false;
   }

   /**
    * Keeps the old dialog when the store no longer returns it. It always recounts, but notifies
    * RecyclerView only when not deferred.
    */
   @Override
   public void onDataChanged()
   {
      ChatDialog data = dialog != null ? chatStore.getDialogById(
         dialog.id) : null;
      if (data != null)
         dialog = data;
      itemCount = computeItemCount();
      if (deferred)
         return;
      notifyDataSetChanged();
   }
}
