package net.syronix.channels;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AvatarViewModel;
import unnamed.Channel;
import unnamed.ChatEventListener;
import unnamed.ChatGroupNameWatcher;
import unnamed.ChatNotifier;
import unnamed.GetFriendsCommand;
import unnamed.Group;
import unnamed.ImageLoadCallback;
import unnamed.SearchUsersRequest;
import unnamed.UserChipView;

/**
 * Screen for picking members of a new chat. selectedUsers and the children of chipContainer always
 * hold the same users in the same order, one entry per user id; removeUser depends on this.
 */
public class ChatGroupConstructor extends ChatGroupConstructorHiltBase implements AdapterView.OnItemClickListener, View.OnClickListener {
  ChatNotifier navigator5;
  AccountInfo accountInfo;
  ChatManager chatController;
  // User list management
  private final List selectedUsers = new ArrayList();
  private ViewGroup chipContainer;
  // Group creation views
  private View confirmButton;
  private View emptyView;
  private ChatSearchView searchView;
  // Filter controls
  private EditText searchInput;
  private ImageView clearButton;
  // Chat avatar management
  private AvatarViewModel viewModel;

  public ChatGroupConstructor() {
    super(2);
    // Tapping a chip removes its user from the selection
    chipClickListener = this::onUserChipClick;

    // Dialog event listener
    publisherListener = new ChatEventListener() {
      @Override
      public void onEvent(int opcode, int code, Object data) {
        if (getActivity() == null) return;

        // Opcode 18 reports a create outcome: a ChatDialog on success, otherwise code -13 for a
        // denial and any other code for a failure. Every outcome re-enables the confirm button
        // that createChat disabled.
        if (opcode == 18) {
          if (data instanceof ChatDialog) {
            ChatDialog chatDialog = (ChatDialog) data;

            // Show created chat
            Bundle args = new Bundle();
            args.putLong("chat_id", chatDialog.id);

            // Navigation options for opening the new chat
            NavOptions.Builder navOptions = new NavOptions.Builder();

            // In the one-pane layout, the options pop back to the home destination, with
            // false as the second argument. In the two-pane layout, this screen is closed explicitly
            // instead and the chat opens in content_right.
            if (!screenManager.isDualPane()) {
              navOptions.setPopUpTo(accountInfo.getStartDestination(), false);
            } else navigator5.navigateUp(ChatGroupConstructor.this);

            // Target page depends on the active pane
            int targetId = screenManager.isDualPane() ? R.id.content_right : R.id.content;
            navigator5.navigate(targetId, R.id.nav_chat_messages, args, navOptions.build());
          }
          else if (-13 == code) {
            showToastRes(R.string.create_chat_denied);
            navigator5.navigateUp(ChatGroupConstructor.this);
          }
          else showToastRes(R.string.create_chat_failed);

          // Allow a fresh submit after returning
          getConfirmButton(ChatGroupConstructor.this).setEnabled(true);
        }
        else if (opcode == 16 && code == -9) {
          showToastRes(R.string.request_failed);
        }
      }
    };

    // Search callback
    searchCallback = new ImageLoadCallback() {
      @Override
      public void onError(Exception exception) {
        // searchView is null until onViewCreated assigns it, so earlier results are dropped. An
        // error shows an empty list rather than keeping the old results.
        if (getSearchView(ChatGroupConstructor.this) != null) getSearchView(ChatGroupConstructor.this).setUsers(new ArrayList());
      }

      @Override
      public void onSuccess(Object result) {
        deliverResults((List) result);
      }

      public void deliverResults(List users) {
        if (getSearchView(ChatGroupConstructor.this) != null) getSearchView(ChatGroupConstructor.this).setUsers(users);
      }
    };
  }

  /**
   * Append a new entry to the member list when valid and unique.
   */
  private void addUser(ChatUser chatUser) {
    FragmentActivity activity = getActivity();
    if (activity == null || chatUser == null) return;

    // Users are matched by id only, so another ChatUser object with the same id is ignored.
    for (int i = 0; i < selectedUsers.size(); i++) {
      if (((ChatUser) selectedUsers.get(i)).id == chatUser.id) {
        return;
      }
    }
    // The chip is appended in the same step as the user, which keeps the list index and the chip
    // index equal.
    selectedUsers.add(chatUser);

    // Create a new chip for the added user
    UserChipView chip = new UserChipView(activity, chatController);
    chip.setUser(chatUser);
    chip.setOnClickListener(chipClickListener);

    chipContainer.addView(chip);
    searchView.setSelectedUsers(selectedUsers);
  }

  private void createChat() {
    if (getView() == null) return;

    Bundle args = getArguments();

    // Without arguments there is nothing to create
    if (args == null) {
      navigator5.navigateUp(this);
      return;
    }

    Group group = (Group) args.getSerializable("group");
    Channel channel = (Channel) args.getSerializable("channel");
    // The new chat gets the currently selected photo
    Bitmap bitmap = (Bitmap) viewModel.getAvatar().getValue();
    // A channel argument takes precedence when both a channel and a group are present.
    if (channel != null) {
      chatController.createGroupChat(channel, bitmap, getSelectedUserIds(), null);
    }
    else if (group != null) {
      chatController.createChannel(group, bitmap, getSelectedUserIds(), null);
    }
    // Stays disabled until an opcode 18 event arrives, so repeated taps cannot send a second
    // create request.
    confirmButton.setEnabled(false);
  }

  /**
   * Remove a user matching the id from the selection when present.
   */
  private void removeUser(ChatUser chatUser) {
    if (chatUser == null) return;

    for (int i = 0; i < selectedUsers.size(); i++) {
      if (((ChatUser) selectedUsers.get(i)).id == chatUser.id) {
        // The same index i is used for the chip view below. That is valid only because addUser
        // appends the user and the chip together.
        selectedUsers.remove(i);
        // Keep chip views aligned with data list
        chipContainer.removeViewAt(i);
        searchView.setSelectedUsers(selectedUsers);
        return;
      }
    }
  }

  private String getChatTitle(Bundle args) {
    if (args != null) {
      Serializable gr = args.getSerializable("group");
      // The group name is preferred over the channel name. Values of other types are ignored, and
      // with neither the result is null.
      if (gr instanceof Group) return ((Group) gr).getName();

      Serializable ch = args.getSerializable("channel");
      if (ch instanceof Channel) return ((Channel) ch).getName();
    }
    return null;
  }

  private List getSelectedUserIds() {
    // Ids come out in selection order, boxed as Long.
    List ids = new ArrayList(selectedUsers.size());

    for (int i = 0; i < selectedUsers.size(); i++) {
      ChatUser su = (ChatUser) selectedUsers.get(i);
      ids.add(Long.valueOf(su.id));
    }
    return ids;
  }

  private void onUserChipClick(View chip) {
    Object tag = chip == null ? null : chip.getTag();
    if (tag instanceof ChatUser) removeUser((ChatUser) tag);
  }

  private void onSearchTextChanged(String text) {
    filterUsers(text, R.id.user_list);
    // Uses the untrimmed text, so a query of only spaces keeps the clear button visible.
    setViewHidden(clearButton, TextUtils.isEmpty(text));
  }

  private void onClearClick(View view) {
    searchInput.setText("");
  }

  /**
   * Load filtered users for the picker when text is long enough.
   */
  private void filterUsers(String query, int sourceType) {
    // The trimmed length decides. "  ab " trims to 2 characters, so the hint shows and nothing is
    // sent. " abc" sends a search for "abc". Empty or all-space text requests the friend list
    // instead.
    boolean hideSearch = TextUtils.isEmpty(query) || query.trim().length() < 3;

    emptyView.setVisibility(hideSearch ? View.VISIBLE : View.GONE);
    searchView.setVisibility(hideSearch ? View.GONE : View.VISIBLE);

    // Request users when text long enough
    String q = query == null ? null : query.trim();
    if (q != null && q.length() >= 3) {
      chatController.sendCommand(new SearchUsersRequest(q, searchCallback));
    } else if (TextUtils.isEmpty(q)) {
      chatController.sendCommand(new GetFriendsCommand(4, sourceType));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_group_constructor, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Title from the group or channel passed in the arguments
    String chatTitle = getChatTitle(getArguments());
    if (!TextUtils.isEmpty(chatTitle)) setTitle(chatTitle);
    else setTitleRes(R.string.new_group);

    getActivity();
    // Paired with the unsubscribe in onPause, which uses the same listener instance.
    Publisher.subscribe(1020, publisherListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    Publisher.unsubscribe(1020, publisherListener);
    chatController.saveCaches();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Find UI sections
    chipContainer = view.findViewById(R.id.selected_users);
    // filterUsers below sets the visibility of emptyView and searchView, so both lookups must stay
    // ahead of that call. Its null query shows the hint and requests the friend list.
    emptyView = view.findViewById(R.id.users_hint);
    searchView = view.findViewById(R.id.user_list);
    if (searchView != null) {
      searchView.setMql5Chat(chatController);
      searchView.setOnItemClickListener(this);
    }

    // Find filter controls
    searchInput = view.findViewById(R.id.search_edit);
    clearButton = view.findViewById(R.id.search_clear);
    searchInput.addTextChangedListener(new ChatGroupNameWatcher(this));
    clearButton.setOnClickListener(this::onClearClick);

    // Initial state with an empty query
    filterUsers(null, R.id.user_list);

    // Wire the group confirm action
    confirmButton = view.findViewById(R.id.create_button);
    if (confirmButton != null) confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    createChat();
  }

  /**
   * Handle selection in the user list.
   */
  @Override
  public void onItemClick(AdapterView parent, View itemView, int position, long id) {
    ChatUser chatUser = searchView.getChatUser(position);
    // Entries without a login cannot be picked.
    if (chatUser == null || chatUser.login == null) return;

    // Keep one chip per user id
    for (int i = 0; i < selectedUsers.size(); i++) {
      if (((ChatUser) selectedUsers.get(i)).id == chatUser.id) {
        // Selected items toggle off on reselection
        removeUser(chatUser);
        return;
      }
    }
    addUser(chatUser);
    // Only an addition clears the query; a removal by reselection leaves it as it is.
    searchInput.setText("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Obtain avatar state scoped to the host graph
    NavBackStackEntry entry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_chat_create);
    // createChat reads the avatar from this model, so the model must be assigned before the
    // confirm button can be clicked.
    viewModel = new androidx.lifecycle.ViewModelProvider(entry).get(AvatarViewModel.class);
  }

  // ------------------------------ Fields ------------------------------
  private final View.OnClickListener chipClickListener;
  private final ChatEventListener publisherListener;
  private final ImageLoadCallback searchCallback;

  static View getConfirmButton(ChatGroupConstructor fragment) {
    return fragment.confirmButton;
  }

  static ChatSearchView getSearchView(ChatGroupConstructor fragment) {
    return fragment.searchView;
  }

  public static void forwardSearchText(ChatGroupConstructor fragment, String text) {
    fragment.onSearchTextChanged(text);
  }
}
