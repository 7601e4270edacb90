package net.syronix.channels;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.syronix.channels.DiffableItem.ChatDialogItem;
import net.syronix.channels.DiffableItem.PushDialogEntry;
import net.syronix.channels.DiffableItem.TitleItem;
import net.syronix.channels.helpers.swipe.SwipeManager;
import net.syronix.channels.helpers.swipe.SwipeRevealLayout;

import unnamed.AttachmentCallback;
import unnamed.BaseItemAdapter;
import unnamed.CategoryIcons;
import unnamed.DateFormatter;
import unnamed.ImageRequest;
import unnamed.SelectionListener;
import unnamed.SwipeOptions;
import unnamed.TextStyler;

/*
 * Adapter for a list of chat dialogs
 * It supports a list of mixed items (titles, dialogs and channels)
 */
public class DialogListAdapter extends BaseItemAdapter {
  /**
   * Read only by channel rows, to get the unread count of a group; it must be set whenever a
   * channel item is bound.
   */
  private final NotificationsBase notifications;
  // Chat repository
  private final ChatManager repository;
  // Swipe state
  private final SwipeManager swipeState = new SwipeManager();
  // Item selector
  private boolean selectionEnabled = true;
  private boolean unreadEnabled = true;
  /**
   * Selection is matched by content through isContentSame, not by reference, so a new item object
   * with equal content stays highlighted.
   */
  private DiffableItem selectedItem;
  // Item listener
  private AttachmentCallback<DiffableItem> itemClickListener;
  // Swipe options
  private SwipeOptions swipeOptions;
  // Item actions listener
  private SelectionListener<DiffableItem> actionListener;

  // Payloads for partial item updates
  public enum PayloadType {
    /**
     * Only the first payload of an update is inspected; each value redraws a single part of a row
     * instead of doing a full rebind.
     */
    ICON, USER, UNREAD_MARK, SELECT
  }

  /*
   * ViewHolder for title items
   */
  public static class HeaderViewHolder extends BaseViewHolder {
    // Item views
    private final TextView headerTitleView;

    public HeaderViewHolder(View itemView) {
      super(itemView);

      headerTitleView = itemView.findViewById(R.id.text_title);
      itemView.setId(R.id.category_header_id);
    }

    private void bindTitle(TitleItem item) {
      TextStyler.applyHeaderText(headerTitleView, item.getTitle());
    }

    @Override
    public void bind(DiffableItem item) {
      bindTitle((TitleItem) item);
    }

    @Override
    public boolean bindPayloads(DiffableItem item, @NonNull List payloads) {
      // Headers have no partial updates, so every payload is reported as not handled.
      return false;
    }
  }

  /*
   * ViewHolder for chat dialogs
   */
  public class DialogViewHolder extends BaseViewHolder {
    public DialogViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    // Set dialog data
    private void bindDialog(ChatDialogItem item) {
      // Swipe state is bound first, keyed by the dialog id as a string, so a recycled row opens or
      // closes to match the dialog it now shows.
      bindSwipe(item);

      // Icons
      bindTitleIcons(item);
      // Item selection
      selectableView.setSelected(isItemSelected(item));
      // Subtitle
      subtitleView.setVisibility(View.GONE);
      // Counter
      counterView.setVisibility(item.isPreSubscribe() ? View.VISIBLE : View.GONE);
      // Date
      dateView.setVisibility(item.isPreSubscribe() ? View.GONE : View.VISIBLE);
      // Custom data
      if (item.isPreSubscribe()) {
        // Message
        messageView.setVisibility(View.VISIBLE);
        // For a pre-subscribe, bind the item description and not the last message
        String description = !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : itemView.getContext().getString(R.string.category_action_preview);
        // An empty description falls back to the preview action string, so a pre-subscribe row
        // never shows a blank message.
        messageView.setText(description);

        // Total counter
        counterView.setText(formatCount(item.getTotalUsers()));
      } else {
        // Message
        TextStyler.applyText(messageView, item.getLastMessageText());

        // Bind author title in subtitle
        if (
            item.getType() == 2
                && !TextUtils.isEmpty(item.getTitleUser())
                && !TextUtils.isEmpty(item.getLastMessageText())
                && item.getTitleType() == 0
        ) {
          // The subtitle was hidden above; an author is only written when the type is 2, the title
          // type is 0, and both the user title and the last message are non-empty.
          String formattedTitle = item.getTitleUser() + ": ";
          TextStyler.applyText(subtitleView, formattedTitle);
        }

        // Date
        bindDate(item.getTime());
      }

      // Image
      loadIcon(item.getDialog());
      // Unread marks
      bindUnreadBadge(item);

      // Pre-subscribe rows get their own view id, so they can be told apart from regular dialog
      // rows.
      itemView.setId(item.isPreSubscribe() ? R.id.category_pre_subscribe_id : R.id.category_dialog_id);
    }

    // Bind updated parts of the view
    private boolean applyPayloads(ChatDialogItem item, @NonNull List payloads) {
      // Load an avatar image
      if (payloads.get(0) == PayloadType.ICON) {
        loadIcon(item.getDialog());
        return true;
      }

      // Load an author title and an avatar image
      if (payloads.get(0) == PayloadType.USER) {
        bindTitleIcons(item);
        loadIcon(item.getDialog());
        return true;
      }

      // Update the unread count badge
      if (payloads.get(0) == PayloadType.UNREAD_MARK) {
        bindUnreadBadge(item);
        return true;
      }

      // Update item selection
      if (payloads.get(0) == PayloadType.SELECT) {
        updateSelection(item);
        return true;
      }

      // Any other first payload is reported as not handled; payloads after the first are never
      // read.
      return false;
    }

    // Format item count value
    private String formatCount(int count) {
      // Counts below 1000, including zero and negatives, are shown as plain digits.
      if (count < 1000) return "" + count;
      // exp is the power of 1000 below count. For example, 1500 gives exp 1 and "1.5 k", and
      // 2500000 gives exp 2 and "2.5 M". The suffix index is exp - 1 because exp is at least 1
      // here. Locale.US keeps the decimal point a dot.
      int exp = (int) (Math.log(count) / Math.log(1000));
      return String.format(Locale.US, "%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    // On first swipe action
    private void onSwipeActionFirst(ChatDialogItem item, View v) {
      // The row is closed before the listener is told, and it is closed even when no listener is
      // set.
      swipeState.closeItem(String.valueOf(item.getId()));
      if (actionListener != null) {
        actionListener.showInfo(item);
      }
    }

    // On second swipe action
    private void onSwipeActionSecond(ChatDialogItem item, View v) {
      swipeState.closeItem(String.valueOf(item.getId()));
      if (actionListener != null) {
        actionListener.showActions(item);
      }
    }

    // On third swipe action
    private void onSwipeActionThird(ChatDialogItem item, View v) {
      swipeState.closeItem(String.valueOf(item.getId()));
      if (actionListener != null) {
        actionListener.postChatEvent(item);
      }
    }

    // Load an icon
    private void loadIcon(final ChatDialog dialog) {
      ImageRequest.fromDialog(dialog)
          .into(avatarView)
          .start();
    }

    private void bindSwipe(ChatDialogItem item) {
      // Without swipe options, no swipe state or buttons are bound and the swipe views keep their
      // current visibility.
      if (swipeOptions == null) return;

      swipeState.bind((SwipeRevealLayout) itemView, String.valueOf(item.getId()));

      swipeFirstView.setVisibility(swipeOptions.hasFirstAction() ? View.VISIBLE : View.GONE);
      // Pre-subscribe rows offer only the first action.
      swipeSecondView.setVisibility(swipeOptions.hasSecondAction() && !item.isPreSubscribe() ? View.VISIBLE : View.GONE);
      swipeThirdView.setVisibility(swipeOptions.hasThirdAction() && !item.isPreSubscribe() ? View.VISIBLE : View.GONE);

      // Listeners are replaced on each bind, so they capture the item shown now and not one from
      // an earlier bind.
      swipeFirstView.setOnClickListener(v -> onSwipeActionFirst(item, v));
      swipeSecondView.setOnClickListener(v -> onSwipeActionSecond(item, v));
      swipeThirdView.setOnClickListener(v -> onSwipeActionThird(item, v));
    }

    // Bind unread badge
    private void bindUnreadBadge(ChatDialogItem item) {
      // The badge is hidden first so a recycled row never keeps the badge of its previous dialog.
      // It is bound again only when unread marks are enabled and the item is not pre-subscribe.
      stateView.setVisibility(View.GONE);
      if (unreadEnabled && repository != null && item != null && !item.isPreSubscribe()) {
        // Badge data is looked up in the repository by id rather than taken from the item.
        stateView.bind(repository.getDialogById(item.getId()), repository.getCurrentUserId(), true);
      }
    }

    // View holder methods
    @Override
    public void bind(DiffableItem item) {
      bindDialog((ChatDialogItem) item);
    }

    @Override
    public boolean bindPayloads(DiffableItem item, @NonNull List payloads) {
      return applyPayloads((ChatDialogItem) item, payloads);
    }

    public void updateSelection(ChatDialogItem item) {
      selectableView.setSelected(isItemSelected(item));
    }
  }

  /*
   * ViewHolder for channels
   */
  public class ChannelViewHolder extends BaseViewHolder {
    public ChannelViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    // Bind updated parts of the view
    private boolean applyChannelPayloads(PushDialogEntry item, @NonNull List payloads) {
      // Update the unread count badge
      if (payloads.get(0) == PayloadType.UNREAD_MARK) {
        bindChannelBadge(item);
        return true;
      }

      // Update item selection
      if (payloads.get(0) == PayloadType.SELECT) {
        updateChannelSelection(item);
        return true;
      }

      return false;
    }

    private void onChannelAction(PushDialogEntry item, View v) {
      // Channel swipe state is keyed by title, not by id.
      swipeState.closeItem(item.getTitle());
      if (actionListener != null) {
        // The single channel swipe button reports through showActions.
        actionListener.showActions(item);
      }
    }

    private void bindChannelSwipe(PushDialogEntry item) {
      if (swipeOptions == null) return;

      swipeState.bind((SwipeRevealLayout) itemView, item.getTitle());

      // Channels never show the first and third buttons, whatever the swipe options say.
      swipeFirstView.setVisibility(View.GONE);
      swipeThirdView.setVisibility(View.GONE);
      swipeSecondView.setVisibility(swipeOptions.hasSecondAction() ? View.VISIBLE : View.GONE);

      swipeSecondView.setOnClickListener(v -> onChannelAction(item, v));
    }

    // Set channel data
    public void bindChannel(PushDialogEntry item) {
      bindChannelSwipe(item);

      // Item selection
      selectableView.setSelected(isItemSelected(item));
      // Title
      TextStyler.applyText(titleView, item.getTitle());
      // This clears any title mark; channels never carry the private and banned mark.
      TextStyler.setStartDrawable(titleView, null);
      // Message
      TextStyler.applyText(messageView, item.getLastMessage().getText());
      // Subtitle
      subtitleView.setVisibility(View.GONE);
      // Small icons
      firstIconView.setVisibility(View.GONE);
      // Channels show neither small icon nor the counter.
      secondIconView.setVisibility(View.GONE);
      // Counter
      counterView.setVisibility(View.GONE);
      // Image
      ImageRequest.fromIcon(CategoryIcons.forCategory(item.getCategory()))
          .into(avatarView)
          .start();
      // Unread mark
      bindChannelBadge(item);
      // Date
      bindDate(item.getLastMessage().getTs());
      // Item id
      itemView.setId(R.id.category_dialog_id);
    }

    // Update item selection
    public void updateChannelSelection(PushDialogEntry item) {
      selectableView.setSelected(isItemSelected(item));
    }

    // Bind unread badge
    public void bindChannelBadge(PushDialogEntry item) {
      // The count is per group and comes from notifications, not from the item.
      final int total = notifications.getUnreadCount(item.getGroup());
      stateView.bindUnreadCount(total, true);
    }

    // View holder methods
    @Override
    public void bind(DiffableItem item) {
      bindChannel((PushDialogEntry) item);
    }

    @Override
    public boolean bindPayloads(DiffableItem item, @NonNull List payloads) {
      return applyChannelPayloads((PushDialogEntry) item, payloads);
    }
  }

  /*
   * Base view holder class
   */
  public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    // Item views
    protected final View selectableView;
    protected final ImageView avatarView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final TextView messageView;
    protected final TextView dateView;
    protected final TextView counterView;
    protected final ChatDialogStateView stateView;
    protected final ImageView firstIconView;
    protected final ImageView secondIconView;

    protected final FrameLayout swipeFirstView;
    protected final FrameLayout swipeSecondView;
    protected final FrameLayout swipeThirdView;

    /**
     * Header rows use this constructor too. Views missing from their layout stay null, and
     * HeaderViewHolder never touches them.
     */
    public BaseViewHolder(@NonNull View itemView) {
      super(itemView);

      selectableView = itemView.findViewById(R.id.selectable_view);
      avatarView = itemView.findViewById(R.id.icon);
      titleView = itemView.findViewById(R.id.text_title);
      subtitleView = itemView.findViewById(R.id.text_subtitle);
      messageView = itemView.findViewById(R.id.text_message);
      dateView = itemView.findViewById(R.id.text_date);
      counterView = itemView.findViewById(R.id.counter);
      stateView = itemView.findViewById(R.id.chat_dialog_state_view);
      firstIconView = itemView.findViewById(R.id.small_icon_left);
      secondIconView = itemView.findViewById(R.id.small_icon_right);

      // Slots do not follow resource order: the first slot is delete_view, the second is
      // delete_chat_id, and the third is mute_view.
      swipeFirstView = itemView.findViewById(R.id.delete_view);
      swipeThirdView = itemView.findViewById(R.id.mute_view);
      swipeSecondView = itemView.findViewById(R.id.delete_chat_id);
    }

    // Set date
    protected void bindDate(long time) {
      // A time of zero or less hides the date; the text is set only for positive times.
      dateView.setVisibility(time > 0 ? View.VISIBLE : View.GONE);

      if (time > 0) {
        final Date itemDate = new Date(time);
        // The checks run in order: today shows the time, yesterday uses its own format, this year
        // shows day and month, and anything else shows the full date.
        String formattedDate = DateFormatter.isToday(itemDate)
            ? DateFormatter.formatTime(itemView.getContext(), time)
            : DateFormatter.isYesterday(itemDate)
            ? DateFormatter.formatYesterday(itemView.getContext(), time)
            : DateFormatter.isThisYear(itemDate)
            ? DateFormatter.formatDayMonth(time)
            : DateFormatter.formatFullDate(time);

        dateView.setText(formattedDate);
      }
    }

    // Bind icons and item title
    public void bindTitleIcons(ChatDialogItem item) {
      // Both small icons and the title mark are set on every call, so recycled rows are reset. The
      // mark shows only for dialogs that are both private and banned.
      firstIconView.setVisibility(item.isMuted() ? View.VISIBLE : View.GONE);
      secondIconView.setVisibility(item.isVerified() ? View.VISIBLE : View.GONE);
      TextStyler.setStartDrawable(
          titleView,
          item.isPrivate() && item.isBanned() ? Integer.valueOf(R.drawable.ic_title_mark) : null
      );
      TextStyler.applyText(titleView, item.getTitle());
    }

    // Method for setting data
    public abstract void bind(DiffableItem item);

    // Method for updating data in the bound view
    public abstract boolean bindPayloads(DiffableItem item, @NonNull List payloads);
  }

  /*
   * Dialog adapter
   */
  public DialogListAdapter(ChatManager repository, NotificationsBase notifications) {
    this.repository = repository;
    this.notifications = notifications;
    // Enable swipes
    swipeState.setEnabled(true);
  }

  // Check if an item is selected
  private boolean isItemSelected(DiffableItem item) {
    // With selection disabled, no row is highlighted, even if an item was selected earlier.
    if (!selectionEnabled) return false;
    return selectedItem != null && selectedItem.isContentSame(item);
  }

  // Click action
  private void onItemClick(DiffableItem item, View v) {
    // Select an item on click
    selectItem(item);
    // Fire the click listener
    if (itemClickListener != null) {
      itemClickListener.onItemClick(item);
    }
  }

  // Select an item
  private void selectItem(DiffableItem item) {
    // Positions of the previous and the new selected items
    int prevSelected = findPosition(selectedItem);
    // Both positions are found before selectedItem changes, so the previous row is looked up with
    // the previous item.
    int newSelected = findPosition(item);
    // Mark the new selected item
    selectedItem = item;
    // Reset selection for the previous selected item
    if (prevSelected != -1) {
      // The SELECT payload redraws only the selection state. Clicking the selected row again
      // notifies its position twice.
      notifyItemChanged(prevSelected, PayloadType.SELECT);
    }
    // Select the new selected item
    if (newSelected != -1) {
      notifyItemChanged(newSelected, PayloadType.SELECT);
    }
  }

  // DiffUtil callbacks
  @Override
  protected boolean areItemsTheSame(Object oldItem, Object newItem) {
    // A null old item never matches.
    return isSameItem((DiffableItem) oldItem, (DiffableItem) newItem);
  }

  // Use the diff callback to check for changed data
  @Override
  protected boolean areContentsTheSame(Object oldItem, Object newItem) {
    return isSameContent((DiffableItem) oldItem, (DiffableItem) newItem);
  }

  // Item layout by view type
  @Override
  protected int getItemLayout(int viewType) {
    // View type 1 uses the header layout; dialog and channel rows share one layout.
    return viewType == 1 ? R.layout.recycler_header_item : R.layout.chat_dialog_item;
  }

  // General method for setting data in views
  @Override
  protected void onBindItem(RecyclerView.ViewHolder holder, Object data) {
    bindItem((BaseViewHolder) holder, (DiffableItem) data);
  }

  // General method for updating data in the bound view
  @Override
  protected boolean onBindItemPayloads(RecyclerView.ViewHolder holder, Object data, @NonNull List payloads) {
    return updateItem((BaseViewHolder) holder, (DiffableItem) data, payloads);
  }

  /*
   *  DiffUtil callbacks.
   *
   * Base implementation of the comparison methods isSameItem and isSameContent
   */
  protected boolean isSameItem(DiffableItem oldItem, DiffableItem newItem) {
    return oldItem != null && oldItem.isSameItem(newItem);
  }

  protected boolean isSameContent(DiffableItem oldItem, DiffableItem newItem) {
    return oldItem != null && oldItem.isContentSame(newItem);
  }

  // Find a position by dialog id
  public int findPositionById(long id) {
    // This is a linear scan that returns the first dialog with this id. It gives -1 for an empty
    // list or no match, and title and channel items are skipped.
    List items = getItems();
    if (items != null && !items.isEmpty()) {
      for (int i = 0; i < items.size(); i++) {
        DiffableItem item = (DiffableItem) items.get(i);
        if (item instanceof ChatDialogItem && id == ((ChatDialogItem) item).getId()) {
          return i;
        }
      }
    }

    return -1;
  }

  // Find a position by the dialog's title user
  public int findPositionByTitle(long titleUser) {
    List items = getItems();
    if (items != null && !items.isEmpty()) {
      for (int i = 0; i < items.size(); i++) {
        DiffableItem item = (DiffableItem) items.get(i);
        if (item instanceof ChatDialogItem) {
          ChatDialogItem chatDialogItem = (ChatDialogItem) item;
          // This matches the dialog's titleUser field, not the item's title text.
          if (titleUser == chatDialogItem.getDialog().titleUser) {
            return i;
          }
        }
      }
    }

    return -1;
  }

  // Find a position by diffable item
  public int findPosition(DiffableItem item) {
    // Null, title items and any other type have no position here and give -1.
    if (item instanceof ChatDialogItem) {
      return findPositionById(((ChatDialogItem) item).getId());
    } else if (item instanceof PushDialogEntry) {
      return findChannelPosition((PushDialogEntry) item);
    }

    return -1;
  }

  // Find a position for the channel
  public int findChannelPosition(PushDialogEntry dialog) {
    List items = getItems();

    if (items != null && !items.isEmpty()) {
      for (int i = 0; i < items.size(); i++) {
        Object item = items.get(i);
        if (item instanceof PushDialogEntry) {
          // A channel matches only when category, group and title are all equal.
          final PushDialogEntry dlg = (PushDialogEntry) item;
          if (
              dlg.getCategory().equals(dialog.getCategory())
                  && dlg.getGroup().equals(dialog.getGroup())
                  && dlg.getTitle().equals(dialog.getTitle())
          ) {
            return i;
          }
        }
      }
    }

    return -1;
  }

  // Disable selection
  public void disableSelection() {
    // Only later binds see the change; rows already shown are not refreshed.
    selectionEnabled = false;
  }

  // Disable unread marks
  public void disableUnreadMarks() {
    unreadEnabled = false;
  }

  // Get item type: 1 - title, 2 - chat dialog, 3 - channel
  @Override
  public int getItemViewType(int position) {
    // These type numbers must agree with getItemLayout and onCreateItemHolder.
    DiffableItem item = (DiffableItem) getItem(position);

    if (item == null) {
      throw new IndexOutOfBoundsException("Item with position [" + position + "] is not found." + " Item count: " + getItemCount());
    }

    if (item instanceof TitleItem) {
      return 1;
    } else if (item instanceof ChatDialogItem) {
      return 2;
    } else if (item instanceof PushDialogEntry) {
      return 3;
    }

    throw new IllegalArgumentException("Unknown item type: " + item.getClass());
  }

  // View bind
  protected void bindItem(BaseViewHolder holder, DiffableItem item) {
    // Set holder data
    holder.bind(item);
    // Forward view click support
    holder.itemView.findViewById(R.id.selectable_view).setOnClickListener(v -> onItemClick(item, v));
  }

  // View update
  protected boolean updateItem(BaseViewHolder holder, DiffableItem item, @NonNull List payloads) {
    // When there are no payloads, a full data change is expected
    if (payloads.isEmpty()) return false;

    // Bind update
    return holder.bindPayloads(item, payloads);
  }

  // ViewHolder creation
  @Override
  protected BaseViewHolder onCreateItemHolder(View view, int viewType) {
    switch (viewType) {
      case 1:
        return new HeaderViewHolder(view);
      case 2:
        return new DialogViewHolder(view);
      case 3:
        return new ChannelViewHolder(view);
      default:
        throw new IllegalArgumentException("Can't create ViewHolder. Unknown view type: " + viewType);
    }
  }

  // Set an item click callback
  public void setItemClickListener(AttachmentCallback<DiffableItem> listener) {
    itemClickListener = listener;
  }

  // Set swipe and item actions listeners
  public void setSwipeAndActionListeners(SwipeOptions swipeListener, SelectionListener<DiffableItem> actionListener) {
    // Passing null options turns off swipe binding for rows bound afterwards.
    swipeOptions = swipeListener;
    this.actionListener = actionListener;
  }
}
