/*
 * Runs the create-chat screen. The user picks one of three tabs (chat, group or channel) and fills
 * in a title, description, links, username, privacy, moderation and language, and can also search
 * users. Switching tabs saves the current form into a per-type map, restores that type's last
 * values, then shows only the sections that type uses. The avatar bitmap lives in an
 * AvatarViewModel scoped to the nav_chat_create back-stack entry; an observer copies it into the
 * avatar field, and a one-second debounced redraw updates the image. Submitting checks the
 * username, builds a Channel or Group and navigates to the info step, while events arriving
 * between onResume and onPause can open a chat.
 */
package net.syronix.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountInfo;
import unnamed.AvatarDrawable;
import unnamed.AvatarViewModel;
import unnamed.ChatEventListener;
import unnamed.ChatNotifier;
import unnamed.Channel;
import unnamed.Group;
import unnamed.KeyboardUtils;
import unnamed.LocaleProvider;
import unnamed.Logger;
import unnamed.PermissionHelper;
import unnamed.PromptPopup;
import unnamed.ImageLoadCallback;
import unnamed.SearchUsersRequest;
import unnamed.SearchWatcher;
import unnamed.TabSelectedListener;
import unnamed.TextFormatter;
import unnamed.UsernameWatcher;
import unnamed.ViewUtils;

public class ChatCreateFragment extends ChatCreateHiltBase implements AdapterView.OnItemClickListener, ChatSearchView.DataListener,
        View.OnClickListener {
    /**
     * Request code used for both camera and gallery picks, one above a resource-id base, and
     * checked again in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = R.id.request_code_base + 1;
    /**
     * A username must start with a letter followed by 4 to 63 letters, digits, underscores or
     * hyphens, so 5 to 64 characters in all; e.g. 'abcd' fails as too short while 'a_b-12' passes.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{4,63}$");
    ChatManager chatManager;
    Logger logger;
    LocaleProvider localeProvider;
    LocaleChangeHandler languagePicker;
    AccountInfo session;
    ChatNotifier navigator2;
    /**
     * Held in a final field so the listener passed to subscribe in onResume is the same instance
     * removed in onPause.
     */
    private final ChatEventListener messageHandler = this::onEvent;
    private ChatSearchView searchView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView errorText;
    private EditText linksEdit;
    private View emptyView;
    private ImageView avatarView;
    private EditText usernameEdit;
    private View submitButton;
    private LinearLayout advancedLayout;
    private MaterialCheckedView privateCheck;
    private MaterialCheckedView moderatedCheck;
    private View typeZeroView;
    private View typeOneTwoView;
    private ValueField languageField;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Each title edit re-checks whether the submit button is enabled and schedules a debounced
     * avatar redraw.
     */
    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Enable/disable OK button
            applyEnabledTo(ChatCreateFragment.this, submitButton, checkHasTitle(ChatCreateFragment.this));
            // Re-generate avatar
            triggerAvatarUpdate(ChatCreateFragment.this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };
    /**
     * Description changes only re-check the submit button, which still depends on the title alone.
     */
    private final TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            applyEnabledTo(ChatCreateFragment.this, submitButton, checkHasTitle(ChatCreateFragment.this));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    /**
     * Latest bitmap from the view model; null means the placeholder is drawn and the remove option
     * is not offered.
     */
    private Bitmap avatar = null;
    /**
     * True while a delayed redraw is queued, which makes repeated schedule calls no-ops until
     * updateAvatar clears it.
     */
    private boolean avatarPending = false;
    private final Runnable avatarUpdater = this::runAvatarUpdate;
    private AvatarViewModel viewModel;
    /**
     * Selected tab index: 0 chat, 1 group, 2 channel; also the key into savedStates.
     */
    private int chatType = 0;
    /**
     * Null until updateLocaleLabel or a language pick fills it; restoreState resets it to null for
     * a type with no saved snapshot.
     */
    private Locale locale = null;

    /**
     * Per-type form snapshots keyed by the boxed chatType, so put and get with the same int match.
     */
    private Map savedStates = new HashMap();

    /**
     * Receives user search results; both paths do nothing once searchView is null, and an error
     * shows an empty list rather than stale results.
     */
    private final ImageLoadCallback searchCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception e) {
            if (searchView != null) {
                searchView.setUsers(new ArrayList<>());
            }
        }

        public void deliverResults(List list) {
            if (searchView != null) {
                searchView.setUsers(list);
            }
        }

        @Override
        public void onSuccess(Object result) {
            deliverResults((List) result);
        }
    };

    /**
     * Static forwarders to private instance methods, called from the anonymous watchers above.
     */
    private static boolean checkHasTitle(ChatCreateFragment fragment) {
        return fragment.hasTitle();
    }

    private static void triggerAvatarUpdate(ChatCreateFragment fragment) {
        fragment.scheduleAvatarUpdate();
    }

    private static void applyEnabledTo(ChatCreateFragment fragment, View view, boolean enabled) {
        fragment.applyEnabled(view, enabled);
    }

    private List parseUriList(String links) {
        final ArrayList list = new ArrayList();
        if (links != null) {
            StringBuilder info = new StringBuilder();
            final int length = links.length();
            for (int i = 0; i < length; i++) {
                char chr = links.charAt(i);
                if (chr == ' ' || chr == ',') {
                    // separator
                    if (info.length() > 0) {
                        try {
                            final URI uri = URI.create(info.toString());
                            list.add(uri);
                        } catch (Exception ignore) {
                        } finally {
                            // Resets the buffer whether or not parsing succeeded, so a bad token
                            // never runs into the next one.
                            info = new StringBuilder();
                        }
                    }
                    continue;
                }
                info.append(chr);
            }
            // last item
            if (info.length() > 0) {
                try {
                    final URI uri = URI.create(info.toString());
                    list.add(uri);
                } catch (Exception ignore) {
                }
            }
        }
        return list;
    }

    private boolean hasTitle() {
        // Uses the trimmed title, so a whitespace-only title keeps the submit button disabled.
        return getTitleText().length() >= 1;
    }

    /**
     * Builds the creation payload and moves to the info step; nothing is sent to the server from
     * here.
     */
    private void submitForm() {
        final String name = titleEdit == null ? "" : titleEdit.getText().toString();
        final String description = getDescriptionText();
        final boolean privatePermission = privateCheck != null && privateCheck.isChecked();
        final boolean moderated = moderatedCheck != null && moderatedCheck.isChecked();
        final List links =
                parseUriList(linksEdit == null ? null : linksEdit.getText().toString());
        // An empty username counts as valid, so only a non-empty one that fails the pattern can
        // block submission.
        boolean username = true;
        if (!TextUtils.isEmpty(usernameEdit.getText())) {
            final Matcher match = USERNAME_PATTERN.matcher(usernameEdit.getText());
            username = match.matches();
        }
        // The username check applies only when moderated is set; an unmoderated form passes
        // whatever the username text is.
        if (moderated && !username) {
            showError();
            return;
        }
        // clear error
        hideErrorText();
        // arguments bundle
        final Bundle args = new Bundle();
        // Type 2 becomes a Channel carrying the username; types 0 and 1 both become a Group
        // carrying the private flag instead.
        if (chatType == 2) { //Channel
            final Channel channel = new Channel(name, description, moderated, links, usernameEdit.getText().toString(), locale);
            args.putSerializable("channel", channel);
        } else {
            final Group group = new Group(name, description, moderated, privatePermission, links, locale);
            args.putSerializable("group", group);
        }
        navigateTo(R.id.nav_chat_create_info, args);
    }

    private void navigateTo(int id, Bundle args) {
        NavHostFragment.findNavController(this).navigate(id, args);
    }

    /**
     * Public static forwarders to the private tab, search-text and search-result handlers.
     */
    public static void handleTabSelected(ChatCreateFragment fragment, TabLayout.Tab tab) {
        fragment.onTabChanged(tab);
    }

    public static void handleSearchQuery(ChatCreateFragment fragment, String s) {
        fragment.onSearchTextChanged(s);
    }

    private String getDescriptionText() {
        if (descriptionEdit == null) {
            return "";
        }
        return descriptionEdit.getText().toString().trim();
    }

    private String getTitleText() {
        if (titleEdit == null) {
            return "";
        }
        return titleEdit.getText().toString().trim();
    }

    private void hideErrorText() {
        ViewUtils.hide(errorText);
    }

    /**
     * Tapping the username row focuses the field and raises the keyboard; username edits go to
     * UsernameWatcher.
     */
    private void setupListeners() {
        advancedLayout.setOnClickListener(view -> focusUsernameField(view));
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
    }

    /**
     * Selects the current type's tab before adding the listener, so this first selection does not
     * call selectType while the fields are still unbound.
     */
    private void setupTabs(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        setTabLabels(tabLayout);
        TabLayout.Tab tabAt = tabLayout.getTabAt(chatType);
        if (tabAt != null) {
            tabAt.select();
        }
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
    }

    private void showPermissionDialog() {
        // Shown only for signed-in users on non-tablet screens; accepting notifies navigator2.
        if (session.hasAccount() && !screenManager.isTablet()) {
            new PromptPopup(requireActivity(), requireContext(), getView())
                    .setTitle(R.string.prompt_title)
                    .setImage(R.drawable.prompt_image)
                    .show(() -> onDialogAccepted());
        }
    }

    public static void handleSearchResult(ChatCreateFragment fragment, String s) {
        fragment.onSearchCompleted(s);
    }

    /**
     * Draws the stored bitmap wrapped in an AvatarDrawable, or the placeholder when there is none;
     * if a view or the context is missing it returns early without clearing avatarPending.
     */
    private void updateAvatar(Context context) {
        if (avatarView == null || titleEdit == null || context == null) {
            return;
        }
        if (avatar != null) {
            final AvatarDrawable drawable = new AvatarDrawable(context, avatar);
            avatarView.setImageDrawable(drawable);
        } else {
            avatarView.setImageResource(R.drawable.avatar_placeholder);
        }
        avatarPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_create, container, false);
    }

    /**
     * Debounces redraws: the first call queues runAvatarUpdate one second later and later calls in
     * that window do nothing, so typing a title redraws at most once per second.
     */
    private void scheduleAvatarUpdate() {
        if (avatarView != null && !avatarPending) {
            avatarPending = true;
            avatarView.postDelayed(avatarUpdater, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleRes(R.string.create_chat_title);
        getActivity();
        // The immediate redraw clears avatarPending, so any update already queued returns early
        // when it runs.
        updateAvatar(getContext());
        Publisher.subscribe(1020, messageHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        Publisher.unsubscribe(1020, messageHandler);
    }

    private void focusUsernameField(View view) {
        usernameEdit.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), usernameEdit);
    }

    /**
     * The error argument is not used; finishing a search just hides the username error.
     */
    private void onSearchCompleted(String error) {
        hideErrorText();
    }

    private void onTabChanged(TabLayout.Tab tab) {
        selectType(tab.getPosition());
    }

    private void onDialogAccepted() {
        navigator2.onPromptAccepted();
    }

    /**
     * Ignored once detached. Ids 13 and 0x12 are handled the same way: open the chat when the
     * payload is a ChatDialog, otherwise show an error toast.
     */
    private void onEvent(int id, int param1, Object param2) {
        if (getActivity() == null) {
            return;
        }
        if (id == 13) {
            if (param2 instanceof ChatDialog) {
                final ChatDialog ch = (ChatDialog) param2;
                openChat(ch);
            } else {
                showToastRes(R.string.chat_open_error);
            }
        } else if (id == 0x12) {
            if (param2 instanceof ChatDialog) {
                final ChatDialog ch = (ChatDialog) param2;
                openChat(ch);
            } else {
                showToastRes(R.string.chat_open_error);
            }
        }
    }

    /**
     * Posted callback from scheduleAvatarUpdate; skips the work if an immediate redraw has already
     * cleared the flag.
     */
    private void runAvatarUpdate() {
        if (!avatarPending) {
            return;
        }
        updateAvatar(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPermissionDialog();
        setupTabs(view);
        // Scopes the view model to the nav_chat_create back-stack entry, so the same instance
        // outlives this view and is shared by anything that asks for it from that entry.
        final NavBackStackEntry callbacks = NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_chat_create);
        viewModel = new ViewModelProvider(callbacks).get(AvatarViewModel.class);
        emptyView = view.findViewById(R.id.empty_view);
        searchView = view.findViewById(R.id.users_list);
        if (searchView != null) {
            searchView.setMql5Chat(chatManager);
        }
        if (searchView != null) {
            searchView.setOnItemClickListener(this);
            searchView.setOnDataListener(this);
        }
        submitButton = view.findViewById(R.id.done);
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
        }
        avatarView = view.findViewById(R.id.avatar);
        titleEdit = view.findViewById(R.id.name);
        titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Rejects any inserted chunk that contains one of the listed punctuation characters by
        // returning an empty replacement; e.g. pasting 'a.b' inserts nothing, while deletions pass
        // through because their source is empty.
        titleEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                        int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                if (Pattern.compile("[$&+,:;=\\\\?@#|/'\"<>\\[\\]_.^*()%!-]").matcher(source).find()) {
                    return "";
                }
                return source;
            }
        }
        });
        descriptionEdit = view.findViewById(R.id.description);
        linksEdit = view.findViewById(R.id.links);
        advancedLayout = view.findViewById(R.id.username_layout);
        usernameEdit = view.findViewById(R.id.username);
        errorText = view.findViewById(R.id.username_error);
        privateCheck = view.findViewById(R.id.check_private);
        moderatedCheck = view.findViewById(R.id.check_moderated);
        typeZeroView = view.findViewById(R.id.chat_section);
        typeOneTwoView = view.findViewById(R.id.group_channel_section);
        languageField = view.findViewById(R.id.language);
        searchEdit = view.findViewById(R.id.search);
        clearButton = view.findViewById(R.id.search_clear);
        // handle chat type change
        selectType(chatType);
        // A null query sends nothing and leaves the list and empty view as they are.
        searchChats(null, R.id.users_list);
        if (titleEdit != null) {
            titleEdit.addTextChangedListener(titleWatcher);
        }
        if (descriptionEdit != null) {
            descriptionEdit.addTextChangedListener(descriptionWatcher);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (languageField != null) {
            languageField.setOnClickListener(this);
        }
        searchEdit.addTextChangedListener(new SearchWatcher(this));
        clearButton.setOnClickListener(view1 -> onClearClick(view1));
        moderatedCheck.setOnClickListener(view1 -> onModeratedToggle(view1));
        setupListeners();
        updateLocaleLabel();
        // Every avatar change arrives here and updates the field and the button, including the
        // null set by clearAvatar.
        viewModel.getAvatar().observe(getViewLifecycleOwner(), bitmap -> setAvatar((Bitmap) bitmap));
    }

    private void onSearchTextChanged(String text) {
        searchChats(text, R.id.users_list);
        // The clear button is hidden while the query is empty.
        setViewHidden(clearButton, TextUtils.isEmpty(text));
    }

    private void onClearClick(View view) {
        searchEdit.setText("");
    }

    private void onModeratedToggle(View view) {
        // The username row appears only for a moderated channel.
        advancedLayout.setVisibility(moderatedCheck.isChecked() && chatType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Positions match the array built in showAvatarOptions, where index 2 exists only when an
     * avatar is set. Camera and picker both come back through onActivityResult with
     * REQUEST_PICK_IMAGE.
     */
    private void onAvatarOptionSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                PermissionHelper.openCamera(this, REQUEST_PICK_IMAGE);
                break;
            case 1:
                PermissionHelper.openPicker(this, REQUEST_PICK_IMAGE, "image/*");
                break;
            case 2:
                clearAvatar();
                break;
        }
    }

    private void onLocaleSelected(Locale selected) {
        locale = selected;
        updateLocaleLabel();
    }

    private void updateAdvancedVisibility(int type) {
        // Same rule as onModeratedToggle, applied after a type switch.
        final boolean show = type == 2 && moderatedCheck != null && moderatedCheck.isChecked();
        advancedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setAvatar(Bitmap bitmap) {
        avatar = bitmap;
        scheduleAvatarUpdate();
        // Also re-checks the submit button, which depends only on the title.
        applyEnabled(submitButton, hasTitle());
    }

    /**
     * On phones the back stack is popped to the start destination, keeping it, and the chat opens
     * in the main container. On tablets this screen is navigated up from first and the chat opens
     * in the right pane.
     */
    private void openChat(ChatDialog chat) {
        final Bundle args = new Bundle();
        args.putLong("chat_id", chat.id);
        final NavOptions.Builder builder = new NavOptions.Builder();
        int chat2Id = -1;
        if (!screenManager.isTablet()) {
            builder.setPopUpTo(session.getStartDestination(), false);
        } else {
            navigator2.navigateUp(this);
        }
        if (screenManager.isTablet()) {
            chat2Id = R.id.content_right;
        } else {
            chat2Id = R.id.content;
        }
        navigator2.navigate(chat2Id, R.id.nav_chat_messages, args, builder.build());
    }

    /**
     * A trimmed query of 3 or more characters starts a server search; e.g. ' ab ' trims to 'ab',
     * which is too short, so the empty view is shown instead. A null or empty query does nothing.
     */
    private void searchChats(String text, int clearResId) {
        if (text != null) {
            text = text.trim();
        }
        if (text != null && text.length() >= 3) {
            chatManager.sendCommand(new SearchUsersRequest(text, searchCallback));
            return;
        }
        if (!TextUtils.isEmpty(text) && clearResId == R.id.users_list) {
            this.onDataChanged(null);
        }
    }

    @Override
    public void onDataChanged(List list) {
        // Treats null as zero results: the empty view is shown and the list hidden, and the
        // reverse when there is at least one user.
        int count = list != null ? list.size() : 0;
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        if (searchView != null) {
            searchView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void clearAvatar() {
        // The view-model observer then passes null to setAvatar, which resets the field, so the
        // direct calls below repeat that work at once.
        viewModel.setAvatar(null);
        scheduleAvatarUpdate();
        applyEnabled(submitButton, hasTitle());
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id among the submit button, the avatar and the language field; other
        // ids are ignored.
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.done) { //done
                submitForm();
            } else if (id == R.id.avatar) { //avatar
                showAvatarOptions();
            } else if (id == R.id.language) { //select language
                pickLanguage(locale);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final ChatUser result = searchView.getChatUser(position);
        // Only entries with a login are forwarded to chatManager.
        if (result != null && result.login != null) {
            chatManager.requestUserUpdate(result);
        }
    }

    /**
     * A type with no snapshot gets blank fields and a null locale, which updateLocaleLabel then
     * replaces with the default.
     */
    private void restoreState() {
        final FormState state = (FormState) savedStates.get(chatType);
        titleEdit.setText(state != null ? FormState.getName(state) : "");
        descriptionEdit.setText(state != null ? FormState.getDescription(state) : "");
        linksEdit.setText(state != null ? FormState.getLinks(state) : "");
        privateCheck.setChecked(state != null && FormState.isPrivate(state));
        moderatedCheck.setChecked(state != null && FormState.isModerated(state));
        usernameEdit.setText(state != null ? FormState.getUsername(state) : "");
        locale = state != null ? FormState.getLocale(state) : null;
        updateLocaleLabel();
        applyEnabled(submitButton, hasTitle());
    }

    /**
     * Snapshot of one tab's form: the title and links are kept as typed, while the description is
     * stored trimmed.
     */
    private static class FormState {
        private String name;
        private String description;
        private String links;
        private String username;
        private boolean isPrivate;
        private boolean isModerated;
        private Locale locale;

        public FormState(String name, String description, String links, String username, boolean isPrivate, boolean isModerated, Locale locale) {
            this.name = name;
            this.description = description;
            this.links = links;
            this.username = username;
            this.isPrivate = isPrivate;
            this.isModerated = isModerated;
            this.locale = locale;
        }

        static String getDescription(FormState state) {
            return state.description;
        }

        static String getName(FormState state) {
            return state.name;
        }

        static String getUsername(FormState state) {
            return state.username;
        }

        static boolean isPrivate(FormState state) {
            return state.isPrivate;
        }

        static boolean isModerated(FormState state) {
            return state.isModerated;
        }

        static Locale getLocale(FormState state) {
            return state.locale;
        }

        static String getLinks(FormState state) {
            return state.links;
        }
    }

    /**
     * Called before chatType changes, so the snapshot is filed under the tab being left.
     */
    private void saveState() {
        String name = titleEdit.getText().toString();
        String description = getDescriptionText();
        String links = linksEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        boolean isPrivate = privateCheck.isChecked();
        boolean isModerated = moderatedCheck.isChecked();
        Locale locale = this.locale;
        FormState state = new FormState(name, description, links, username, isPrivate, isModerated, locale);
        savedStates.put(chatType, state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful picks that carry data; a bitmap that cannot be read is logged
        // and dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE && data != null) {
            try {
                final Uri uri = data.getData();
                final Bitmap image =
                        ChatManager.loadBitmap(getActivity(), uri);
                if (image == null) {
                    logger.log("Chat", "unable to read avatar image from \"" + uri + "\"");
                    return;
                }
                // The image goes into the scoped view model, and the editor receives the same
                // view-model class and back-stack id used in onViewCreated.
                viewModel.setAvatar(image);
                Bundle b = new Bundle();
                b.putSerializable("VIEW_MODEL_CLASS", AvatarViewModel.class);
                b.putInt("NAV_BACK_STACK", R.id.nav_chat_create);
                navigateTo(R.id.nav_avatar_editor, b);
            } catch (OutOfMemoryError error) {
                logger.log("Chat", "unable to process avatar image: out of memory");
                System.gc();
                if (getActivity() != null) {
                    showToastRes(R.string.error_out_of_memory);
                }
            }
        }
    }

    /**
     * Does nothing when detached; the remove option is offered only when an avatar exists.
     */
    private void showAvatarOptions() {
        final Context context = getActivity();
        final Resources res = context == null ? null : context.getResources();
        if (res == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener clickListener = (dialog1, which) -> onAvatarOptionSelected(dialog1, which);
        dialog.setItems(
                avatar == null
                        ? new CharSequence[]{
                        res.getString(R.string.take_photo),
                        res.getString(R.string.choose_image)
                }
                        : new CharSequence[]{
                        res.getString(R.string.take_photo),
                        res.getString(R.string.choose_image),
                        res.getString(R.string.remove_image)
                },
                clickListener).show();
    }

    private void pickLanguage(Locale selected) {
        final NavController controller = NavHostFragment.findNavController(this);
        // The chosen locale comes back through onLocaleSelected.
        languagePicker.changeLocale(this, controller, selected, (locale) -> onLocaleSelected((Locale) locale));
    }

    /**
     * Also fills a null locale with the default, so a later submit passes a concrete locale.
     */
    private void updateLocaleLabel() {
        if (languageField == null) {
            return;
        }
        if (locale == null) {
            locale = localeProvider.getDefault();
        }
        String label = localeProvider.getDisplayName(locale);
        languageField.setText(label);
    }

    private void applyEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Order matters: save under the old type, switch, then restore the new type's values before
     * changing visibility. Type 0 shows the chat section; types 1 and 2 show the group/channel
     * section; private is shown only for groups and moderated for groups and channels.
     */
    private void selectType(int chatType) {
        saveState();
        this.chatType = chatType;
        restoreState();
        if (typeZeroView != null) {
            typeZeroView.setVisibility(chatType == 0 ? View.VISIBLE : View.GONE);
        }
        if (typeOneTwoView != null) {
            typeOneTwoView.setVisibility(chatType == 1 || chatType == 2 ? View.VISIBLE : View.GONE);
        }
        if (privateCheck != null) {
            privateCheck.setVisibility(chatType == 1 ? View.VISIBLE : View.GONE);
        }
        if (moderatedCheck != null) {
            moderatedCheck.setVisibility(chatType == 0 ? View.GONE : View.VISIBLE);
        }
        if (advancedLayout != null) {
            // Deferred to a later UI pass, after restoreState has set the moderated check.
            advancedLayout.post(() -> updateAdvancedVisibility(chatType));
        }
        if (titleEdit != null) {
            final int res;
            // Any type other than 1 or 2 falls back to the chat hint.
            switch (chatType) {
                default:
                    res = R.string.hint_chat_name;
                    break;
                case 1:
                    res = R.string.hint_group_name;
                    break;
                case 2:
                    res = R.string.hint_channel_name;
                    break;
            }
            final CharSequence hint = TextFormatter.format(getResources(), res, true);
            titleEdit.setHint(hint);
        }
    }

    /**
     * Labels only the first three tabs; any further tabs keep their layout text.
     */
    private void setTabLabels(TabLayout tabLayout) {
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    switch (i) {
                        case 0:
                            tab.setText(R.string.tab_chat);
                            break;
                        case 1:
                            tab.setText(R.string.tab_group);
                            break;
                        case 2:
                            tab.setText(R.string.tab_channel);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shown only by submitForm when a moderated form has an invalid username; hidden again by a
     * valid submit or a finished search.
     */
    private void showError() {
        ViewUtils.show(errorText);
    }
}
