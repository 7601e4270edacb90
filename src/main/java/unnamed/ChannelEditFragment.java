/*
 * Screen for editing a chat's title, description, links, invite link, public and limited flags,
 * language and avatar. setupScreen looks the dialog up by chatId and dismisses the screen if it is
 * missing. Otherwise it creates the ChannelEditPresenter, observes its messages through
 * handleState, and fills the widgets from the dialog. After each edit, collectState builds a
 * ChannelEditState snapshot from the widgets and passes it to updateSaveButton, so the presenter
 * decides whether the save button shows. Saving hides the button, shows progress and calls
 * saveChanges. A new avatar comes from the photo picker or a document intent and then passes
 * through a crop dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.Locale;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.R;

public class ChannelEditFragment extends InjectableFragment {

    /**
     * Stays 0 unless setChatId is called before setupScreen, because loadDialog looks the dialog
     * up by this value and collectState puts it into every snapshot.
     */
    private long chatId;
    /**
     * These two fields are package-private and nothing in this class assigns them, so they must be
     * set before setupScreen and collectState use them.
     */
    ChatManager chatRepository;
    LocaleProvider localeResolver;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText linksEdit;
    private ViewGroup visibilityContainer;
    private EditText inviteLinkEdit;
    private ImageView avatarView;
    private TextView languageView;
    private SwitchCompat publicSwitch;
    private SwitchCompat limitedSwitch;
    private Button saveButton;
    private View progressView;

    /**
     * Optional callback, set through setDismissListener and run from onDismiss only when it is
     * non-null.
     */
    private CancelCallback dismissListener;
    private ChatDialog dialog;
    private ChannelEditPresenter viewModel;
    /**
     * Registered while the fields are initialised, because the Activity Result API requires
     * registration before the fragment is created; the picked Uri goes to onMediaPicked.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            this::onMediaPicked
    );

    /**
     * Fallback route used by launchImagePicker when the system photo picker is unavailable; the
     * result Intent goes to onImagePicked.
     */
    private final ActivityResultLauncher<Intent> documentPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onImagePicked
    );
    /**
     * A single shared Runnable instance, so that removeCallbacks in onTitleChanged and
     * onDestroyView can find and cancel the pending post; a fresh method reference would not match
     * it.
     */
    private final Runnable avatarCheckTask = this::ensureAvatarSet;

    /**
     * Null means no language chosen yet; setLanguage and collectState both replace null with
     * localeResolver.getDefault() before using it.
     */
    private Locale language = null;

    @Override
    protected int getLayoutId() {
        return R.layout.channel_edit;
    }

    @Override
    public String getFragmentTag() {
        return ChannelEditFragment.class.getSimpleName();
    }

    @Override
    protected void setupScreen() {
        // Stops here when the dialog is missing, so that no view is bound or presenter created
        // against a null dialog.
        if (!loadDialog()) {
            return;
        }
        initViewModel();
        bindViews();
    }

    private boolean loadDialog() {
        dialog = chatRepository.getDialogById(chatId);
        if (dialog == null) {
            dismiss();
            return false;
        }
        return true;
    }

    private void initViewModel() {
        // The provider is scoped to this fragment; withChat hands over the dialog before the
        // presenter is added as a lifecycle observer.
        viewModel = new ViewModelProvider(this).get(ChannelEditPresenter.class);
        viewModel.withChat(dialog);
        getLifecycle().addObserver(viewModel);
        // Observes with the view lifecycle owner, so messages stop arriving once the view is
        // destroyed; the cast assumes every emitted value is a ChannelEditMessage.
        viewModel.getLiveData().observe(getViewLifecycleOwner(), state -> handleState((ChannelEditMessage) state));
    }

    private void bindViews() {
        findView(R.id.edit_close).setOnClickListener(this::onCancelClick);

        avatarView = (ImageView) findView(R.id.edit_avatar);
        titleEdit = (EditText) findView(R.id.edit_title_edit);
        descriptionEdit = (EditText) findView(R.id.edit_description_edit);
        linksEdit = (EditText) findView(R.id.edit_links_edit);
        visibilityContainer = (ViewGroup) findView(R.id.edit_invite_link_layout);
        inviteLinkEdit = (EditText) findView(R.id.edit_invite_link_edit);
        languageView = (TextView) findView(R.id.edit_language);
        publicSwitch = (SwitchCompat) findView(R.id.edit_public_switch);
        limitedSwitch = (SwitchCompat) findView(R.id.edit_limited_switch);
        saveButton = (Button) findView(R.id.edit_save);
        progressView = findView(R.id.edit_progress);

        // Each field gets its text before its watcher is attached, so filling in the dialog's
        // values does not fire the change handlers.
        titleEdit.setText(dialog.name);
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        descriptionEdit.setText(dialog.description);
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
        linksEdit.setText(dialog.links);
        linksEdit.addTextChangedListener(new LinksTextWatcher(this));
        inviteLinkEdit.setText(dialog.inviteLink);
        inviteLinkEdit.addTextChangedListener(new InviteLinkTextWatcher(this));

        // The invite link section is shown only for a public channel; onPublicToggled applies the
        // same rule when the switch changes later.
        if (!dialog.isChannel() || !dialog.isPublic()) {
            hide(visibilityContainer);
        }

        ImageRequest.fromDialog(dialog)
                .into(avatarView)
                .start();
        avatarView.setOnClickListener(this::onAvatarClick);

        // setChecked runs before the listener is attached, so the initial value does not trigger
        // onPublicToggled.
        publicSwitch.setChecked(dialog.isPublic());
        publicSwitch.setOnCheckedChangeListener(this::onPublicToggled);

        limitedSwitch.setChecked(dialog.isLimited());
        limitedSwitch.setOnCheckedChangeListener(this::onLimitedToggled);
        // The limited switch and its label apply only to groups, so both are hidden for any other
        // dialog type.
        if (!dialog.isGroup()) {
            hideViews(limitedSwitch, findView(R.id.edit_limited_label));
        }

        // The presenter maps the stored language to a Locale; setLanguage replaces a null result
        // with the default locale before showing its name.
        language = viewModel.getLocale(dialog.language);
        setLanguage(language);
        languageView.setOnClickListener(this::onLanguageClick);

        saveButton.setOnClickListener(this::onSaveClick);

        // send the initial state to the view model
        viewModel.setState(collectState());
    }

    /**
     * Every message first hides the progress view and shows the save button, which undoes
     * saveChannel; SHOW_SAVE_BUTTON may then hide the button again, and UPDATES_SUCCESS closes the
     * screen.
     */
    private void handleState(ChannelEditMessage state) {
        hide(progressView);
        showView(saveButton);

        switch (state.status) {
            case UPDATES_SUCCESS:
                dismiss();
                break;
            case SHOW_SAVE_BUTTON:
                // The payload is cast to Boolean for this status; any other payload type would
                // throw a ClassCastException.
                boolean show = (Boolean) state.payload;
                setVisible(saveButton, show);
                break;
            case ERROR_TITLE_EMPTY:
                titleEdit.setError(getString(R.string.edit_error_title_empty));
                break;
            case ERROR_WRONG_INVITE_LINK:
                inviteLinkEdit.setError(getString(R.string.edit_error_invite_link_wrong));
                break;
            case ERROR_INVITE_LINK_DUPLICATE:
                inviteLinkEdit.setError(getString(R.string.edit_error_invite_link_duplicate));
                break;
            case ERROR_UNKNOWN:
                showMessage(R.string.edit_error_unknown);
                break;
        }
    }

    /**
     * These static entry points let the watcher classes reach the private handlers; the handlers
     * ignore the text and re-read every widget through collectState.
     */
    public static void dispatchTitleChanged(ChannelEditFragment fragment, String text) {
        fragment.onTitleChanged(text);
    }

    public static void dispatchLinksChanged(ChannelEditFragment fragment, String text) {
        fragment.onLinksChanged(text);
    }

    public static void dispatchDescriptionChanged(ChannelEditFragment fragment, String text) {
        fragment.onDescriptionChanged(text);
    }

    public static void dispatchInviteLinkChanged(ChannelEditFragment fragment, String text) {
        fragment.onInviteLinkChanged(text);
    }

    private void onLanguageClick(View view) {
        showLanguagePicker(language);
    }

    private void onSaveClick(View view) {
        saveChannel();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onTitleChanged(String text) {
        viewModel.updateSaveButton(collectState());
        // Debounce: each keystroke cancels the pending check and posts it again 400 ms later, so
        // three characters typed 100 ms apart run ensureAvatarSet once, 400 ms after the last one.
        titleEdit.removeCallbacks(avatarCheckTask);
        titleEdit.postDelayed(avatarCheckTask, 400);
    }

    private void onDescriptionChanged(String text) {
        viewModel.updateSaveButton(collectState());
    }

    private void onInviteLinkChanged(String text) {
        viewModel.updateSaveButton(collectState());
    }

    private void onLinksChanged(String text) {
        viewModel.updateSaveButton(collectState());
    }

    private void onAvatarClick(View view) {
        pickAvatar();
    }

    private void onPublicToggled(CompoundButton button, boolean checked) {
        // The layout animation starts before the visibility change so that the change is animated.
        ViewAnimations.animateLayout(visibilityContainer, 200);
        // Visible only while the switch is on and the dialog is a channel, so groups never show
        // the invite link section.
        setVisible(visibilityContainer, checked && dialog.isChannel());
        viewModel.updateSaveButton(collectState());
    }

    private void onLimitedToggled(CompoundButton button, boolean checked) {
        viewModel.updateSaveButton(collectState());
    }

    public ChannelEditFragment setDismissListener(CancelCallback listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Returns null for any drawable that is not an AvatarDrawable; pickAvatar and ensureAvatarSet
     * both treat null as "no avatar yet".
     */
    private Bitmap currentAvatarBitmap() {
        if (avatarView.getDrawable() instanceof AvatarDrawable) {
            return ((AvatarDrawable) avatarView.getDrawable()).getBitmap();
        }
        return null;
    }

    private ChannelEditPresenter.ChannelEditState collectState() {
        // When the public switch is off, the snapshot carries an empty invite link whatever the
        // field holds.
        boolean isPublic = publicSwitch.isChecked();

        // channel limited
        boolean channelLimited = limitedSwitch.isChecked();
        // channel title
        String title = titleEdit.getText().toString();
        // channel description
        String description = descriptionEdit.getText().toString();
        // channel links
        String links = linksEdit.getText().toString();
        // channel invite link
        String inviteLink = isPublic ? inviteLinkEdit.getText().toString() : "";
        // This also writes the default into the language field, so later snapshots and the
        // language picker see it.
        if (language == null) {
            language = localeResolver.getDefault();
        }
        int languageId = LanguageCodes.languageId(language);
        // channel avatar
        Bitmap image = currentAvatarBitmap();

        return new ChannelEditPresenter.ChannelEditState(
                chatId,
                title,
                description,
                links,
                inviteLink,
                channelLimited,
                isPublic,
                languageId,
                image);
    }

    /**
     * Index 0 is the first dialog item (change avatar) and opens the picker; any other index
     * builds an initials avatar from the title.
     */
    private void onImageSourceChosen(DialogInterface dialog, int which) {
        if (which == 0) {
            launchImagePicker();
        } else {
            generateDefaultAvatar();
        }
    }

    private void setLanguage(Locale locale) {
        language = locale;
        if (language == null) {
            language = localeResolver.getDefault();
        }
        languageView.setText(localeDisplayName(language));
    }

    private void onLanguageSelected(LanguageItem dialog) {
        setLanguage(dialog.getLocale());
    }

    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        CharSequence[] items = {
                getString(R.string.edit_change_avatar),
                getString(R.string.edit_default_avatar)
        };

        builder.setItems(items, this::onImageSourceChosen);
        builder.show();
    }

    /**
     * The current locale's string form is passed as the list query, or null when no language is
     * set; the chosen item comes back through onLanguageSelected.
     */
    private void showLanguagePicker(Locale lang) {
        String langId = null;
        if (lang != null) {
            langId = lang.toString();
        }

        ItemListFragment dialog = new ItemListFragment()
                .setQuery(langId)
                .setCallback(item -> onLanguageSelected((LanguageItem) item));
        dialog.show(getChildFragmentManager(), dialog.getFragmentName());
    }

    /**
     * When an avatar bitmap already exists, the user chooses between a new image and the default
     * avatar; otherwise the picker opens directly.
     */
    private void pickAvatar() {
        if (currentAvatarBitmap() != null) {
            showImageSourceDialog();
            return;
        }

        launchImagePicker();
    }

    /**
     * A non-OK result or a null Intent is ignored. The first ClipData item is preferred over
     * getData, and only one image is used.
     */
    private void onImagePicked(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            if (data != null) {
                if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    Uri uri = data.getClipData().getItemAt(0).getUri();
                    loadImageFromUri(uri);
                    return;
                }

                if (data.getData() != null) {
                    loadImageFromUri(data.getData());
                }
            }
        }
    }

    /**
     * A null Uri means the picker was closed without a choice, so nothing changes.
     */
    private void onMediaPicked(Uri uri) {
        if (uri != null) {
            loadImageFromUri(uri);
        }
    }

    private void launchImagePicker() {
        if (ActivityResultContracts.PickVisualMedia.Companion.isPhotoPickerAvailable()) {
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            Intent intent = PermissionHelper.createIntent("image/*");
            documentPickerLauncher.launch(intent);
        }
    }

    /**
     * The bitmap is decoded on the calling thread; when it cannot be loaded, a long toast with the
     * generic error string appears instead of the crop dialog.
     */
    private void loadImageFromUri(Uri uri) {
        final Bitmap bitmap = ChatManager.loadBitmap(getContext(), uri);
        if (bitmap != null) {
            CropDialogFragment dialog = new CropDialogFragment()
                    .setSourceBitmap(bitmap)
                    .setResultCallback(bitmap1 -> onAvatarEdited((Bitmap) bitmap1));
            dialog.show(getChildFragmentManager(), dialog.getFragmentName());
        } else {
            Toast.makeText(getContext(), R.string.edit_error_unknown, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The save button stays hidden and progress stays visible until the presenter emits a message
     * that handleState processes.
     */
    private void saveChannel() {
        hide(saveButton);
        showView(progressView);
        viewModel.saveChanges(collectState());
    }

    private void onAvatarEdited(Bitmap avatarImage) {
        // The cropped bitmap is masked and shown. The save-button check runs afterwards because
        // the avatar bitmap is part of the snapshot.
        AvatarDrawable avatar = new AvatarDrawable(getContext(), avatarImage);
        avatar.applyMask();
        avatarView.setImageDrawable(avatar);

        viewModel.updateSaveButton(collectState());
    }

    /**
     * The initials come from the title's current text, so the default avatar follows whatever has
     * been typed.
     */
    private void generateDefaultAvatar() {
        String title = titleEdit.getText().toString();
        String letters = TextHelper.initials(title);
        AvatarDrawable avatar = new AvatarDrawable(getContext(), letters, title, null);
        avatar.applyMask();
        avatarView.setImageDrawable(avatar);

        viewModel.updateSaveButton(collectState());
    }

    /**
     * Runs from the debounced title task and replaces the avatar only when currentAvatarBitmap
     * returns null.
     */
    private void ensureAvatarSet() {
        if (currentAvatarBitmap() == null) {
            generateDefaultAvatar();
        }
    }

    /**
     * A null locale falls back to the resolver's default before its display name is looked up.
     */
    private String localeDisplayName(Locale locale) {
        if (locale == null) {
            locale = localeResolver.getDefault();
        }
        return localeResolver.getDisplayName(locale);
    }

    /**
     * Must be called before the screen is set up; it returns this so calls can be chained.
     */
    public ChannelEditFragment setChatId(long id) {
        chatId = id;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // titleEdit is null when setupScreen returned early; otherwise the pending avatar check is
        // cancelled so it cannot run after the view is gone.
        if (titleEdit != null) {
            titleEdit.removeCallbacks(avatarCheckTask);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
