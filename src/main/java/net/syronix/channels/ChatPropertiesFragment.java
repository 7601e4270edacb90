/*
 * Shows and edits one chat's properties: a header with name, description, links, invite link,
 * flags, language and avatar, placed above a member list that SettingsAdapter renders.
 * onViewCreated inflates the header, binds its views and wires the adapter. onResume binds the
 * stored settings into the views, subscribes three listeners to Publisher and reopens the chat
 * data; onPause reads the edited values back into currentSettings and unsubscribes. Edits are
 * compared against a first baseline ChatSettings to show and enable the save button, and
 * saveSettings writes them through ChatManager. Repository events come back through the listeners
 * and refresh fields, show toasts or navigate away.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.ChatArguments;
import unnamed.ChatDialogOpener;
import unnamed.ChatEventListener;
import unnamed.ChatNotifier;
import unnamed.ChatTitles;
import unnamed.BannedUsers;
import unnamed.CancelCallback;
import unnamed.DescriptionTextWatcher;
import unnamed.DialogEvent;
import unnamed.DialogHost;
import unnamed.IconCache;
import unnamed.InitialsAvatarDrawable;
import unnamed.InviteAccess;
import unnamed.InviteLinkTextWatcher;
import unnamed.ItemClickListener;
import unnamed.ItemPopup;
import unnamed.KeyboardUtils;
import unnamed.LanguageCodes;
import unnamed.LinksTextWatcher;
import unnamed.ListItem;
import unnamed.LocaleHelper;
import unnamed.Logger;
import unnamed.NameTextWatcher;
import unnamed.NetworkState2;
import unnamed.ActionDialog;
import unnamed.PermissionHelper;
import unnamed.PropertiesViewModel;
import unnamed.ResultListener;
import unnamed.SettingsAdapter;
import unnamed.TextFormatter;
import unnamed.TextHelper;
import unnamed.TextStyler;
import unnamed.UserInfoSheet;
import unnamed.ViewAnimations;

/**
 * Also serves as the click listener for the avatar image, the language field and the save button;
 * onClick tells them apart by view id. None of the collaborator fields below is assigned in this
 * class, yet onResume, bindSettings and most handlers dereference them, so they must be set before
 * the fragment resumes.
 */
public class ChatPropertiesFragment extends ChatPropertiesFragmentHiltBase implements View.OnClickListener {
    /**
     * Used only when leaving a chat from the overflow menu: it receives a DialogEvent carrying the
     * chat type whenever that type is not 1.
     */
    ResultListener notifier;
    /**
     * Shows both the member search popup, anchored to the fragment root with explicit offsets, and
     * the overflow ItemPopup.
     */
    DialogHost popupHelper;
    /**
     * Performs screen changes: the auth screen, the home screen, and navigation to a destination
     * inside a given host such as R.id.content or R.id.content_right.
     */
    ChatNotifier navigator;
    /**
     * Used here only for isDualPane, which picks the host a chat opens in and whether leaving goes
     * to the auth screen or home.
     */
    NetworkState2 authManager;
    /**
     * Source of the dialog, its users, avatar and member list looked up by chatId, and target of
     * every save, publish, role, mute and sync request made from this screen.
     */
    ChatManager chatRepository;
    LocaleHelper localeHelper;
    /**
     * Opens the locale selection and reports the chosen locale back through setLanguage.
     */
    LocaleChangeHandler languagePicker;
    /**
     * Combined with the dialog's own canInviteUser and a type other than 1 to decide whether the
     * invite button is shown.
     */
    InviteAccess inviteAccess;
    Logger logger;
    /**
     * Its isBanned result picks the drawable beside the chat name and whether the menu offers
     * permit_user or remove_user; setBanned applies a change and reports success through a
     * callback.
     */
    BannedUsers userStatusHelper;

    /**
     * Matched in onActivityResult; the camera and gallery choices of the avatar picker both use
     * this same code.
     */
    public static final int AVATAR_REQUEST_CODE = R.id.avatar_request + 1;
    /**
     * Invite link names must be a letter followed by 4 to 63 letters, digits, underscores or
     * hyphens, so 5 to 64 characters in total: "ab_cd" matches, while "abcd" is too short and
     * "1abcd" starts with a digit. Checked only in saveSettings.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{4,63}$");

    /**
     * id of displayed chat
     */
    private long chatId;

    /**
     * Member list adapter that also carries the inflated header, so every header view bound below
     * lives inside the RecyclerView rather than directly in the fragment layout.
     */
    private SettingsAdapter adapter;
    private View inviteButton;
    /**
     * Besides the name text, its visibility decides canSave: when it is GONE the name is not
     * required.
     */
    private TextInput nameInput;
    private TextView nameView;
    private EditText descriptionInput;
    private TextView descriptionView;
    private EditText linksInput;
    private EditText inviteLinkInput;
    private LinearLayout adminLayout;
    private TextView statusText;
    private TextView linksView;
    /**
     * Clicking it opens the locale picker; it shows the English display name of the edited
     * language.
     */
    private ValueField languageField;
    private TextView hintView;
    private Button saveButton;
    private TextView typeText;
    private ImageView avatarView;
    private ProgressBar progressBar;
    /**
     * This and the next two checkboxes may be absent from the header; every read guards null and
     * treats a missing box as unchecked.
     */
    private MaterialCheckedView limitedCheckbox = null;
    private MaterialCheckedView publicCheckbox = null;
    private MaterialCheckedView mutedCheckbox = null;
    /**
     * Faded in while a repository request runs; chatEventListener fades it out on every event it
     * receives.
     */
    private View progressOverlay;
    /**
     * Edited locale. setLanguage swaps null for the helper's default only when languageField
     * exists, so this stays null only without that field.
     */
    private Locale language = null;
    /**
     * Edited avatar bitmap; saveSettings passes it to saveAvatar on every save, and hasChanges
     * compares it against the baseline.
     */
    private Bitmap avatar = null;

    /**
     * Baseline for hasChanges, built once in bindSettings from the first working copy and never
     * reassigned afterwards.
     */
    private ChatSettings savedSettings;
    /**
     * Working copy of the edits: created from the dialog on the first bind, replaced in onPause by
     * values read from the views, and re-applied to the views by bindSettings on the next resume,
     * so edits survive a pause.
     */
    private ChatSettings currentSettings = null;

    /**
     * Scoped to the navigation back stack entry of this screen so the avatar editor can read and
     * return the bitmap through the same instance.
     */
    private PropertiesViewModel viewModel;

    /**
     * Handles topic 1030: every event, whatever its type, parameter or data, just reopens the chat
     * data.
     */
    private final ChatEventListener dialogEventListener = new ChatEventListener() {
        @Override
        public void onEvent(int type, int param1, Object data) {
            new ChatDialogOpener().open(getActivity(), ChatPropertiesFragment.this);
        }
    };

    /**
     * Handles topic 1020. The overlay is hidden first for every event, so any reply ends the
     * progress state started by a save, publish or leave. Types 0 and 2 refresh unconditionally;
     * the remaining types are handled one by one below.
     */
    private final ChatEventListener chatEventListener = new ChatEventListener() {
        @Override
        public void onEvent(int type, int param1, Object data) {
            setProgressVisible(false);

            if (type == 0 || type == 2) {
                refreshChat();
            } else if (type == 1) {
                // Only a boxed Long equal to chatId triggers a refresh; an update for another chat
                // is ignored here.
                if (data instanceof Long && (long)data == chatId) {
                    // reload data
                    refreshChat();
                }
                // Independently of the data check, parameter 30 sends the user to the auth screen.
                if (param1 == 30) {
                    setProgressVisible(false);
                    navigator.openAuth(ChatPropertiesFragment.this);
                }
            } else if (type == 26) {
                // Type 26 only re-reads the muted state from the repository.
                updateMutedCheck();
            } else if (type == 16) {
                // Type 16 with parameter -9 and a ChatUser shows an error naming that user:
                // nothing for a missing dialog or a type 1 chat, the chat wording for type 2, and
                // the channel wording for any other type.
                if (param1 == -9 && data instanceof ChatUser) {
                    ChatUser user = (ChatUser)data;
                    ChatDialog dialog = chatRepository.getDialogById(chatId);
                    if (dialog == null)
                        return;
                    if (dialog.type == 1)
                        return;
                    String message;
                    if (dialog.type == 2)
                        message = getString(R.string.chat_user_error, user.name);
                    else
                        message = getString(R.string.channel_user_error, user.name);
                    showToast(message);
                }
            }
            // Plain ifs rather than else-if, but types 13 and 14 match none of the branches above.
            // Type 13 opens the message screen for a ChatDialog payload and shows an error toast
            // for anything else.
            if (type == 13) {
                if (data instanceof ChatDialog) {
                    ChatDialog chat = (ChatDialog) data;
                    openChatEditor(chat);
                }
                else
                    showToastRes(R.string.chat_open_error);
            }
            // Type 14 with a negative parameter shows the delete error dialog using the event data
            // as the chat; any other parameter leaves for the chat list.
            if (type == 14) {
                if (param1 < 0) {
                    showDeleteDialog(data);
                    return;
                }
                goToChatList();
            }
        }
    };

    /**
     * Handles topic 1041; only type -13 is acted on, with a toast saying the username is taken.
     */
    private final ChatEventListener userEventListener = new ChatEventListener() {
        @Override
        public void onEvent(int type, int param1, Object data) {
            if (type == -13)
                showToastRes(R.string.username_busy);
        }
    };

    /**
     * Navigates with this fragment's own NavController rather than through navigator; used to open
     * the avatar editor.
     */
    private void navigateTo(int destinationResourceId, Bundle args) {
        NavHostFragment.findNavController(ChatPropertiesFragment.this).navigate(destinationResourceId, args);
    }

    /**
     * Leaves in two steps: first the auth or home screen chosen by pane mode, then the chat list
     * loaded into the main content host.
     */
    private void goToChatList() {
        openAuthOrHome();
        navigator.navigate(R.id.content, R.id.nav_chats, null);
    }

    /**
     * Order matters: the adapter is pointed at the chat first so the member list matches, then
     * field visibility is recomputed from the repository dialog, then the chat data is reopened to
     * fetch fresh values.
     */
    private void refreshChat() {
        // display chat data
        adapter.setChatId(chatId);
        // update fields visibility
        updateFieldVisibility();
        // reload chat
        new ChatDialogOpener().open(getActivity(), ChatPropertiesFragment.this);
    }

    /**
     * Dispatches on the item's title resource, so every ListItem from buildMenuItems must carry
     * one of these ids. The overlay is shown before dispatch; publish, unpublish and leave rely on
     * the next chatEventListener event to hide it, while the user actions hide it themselves.
     */
    private void onMenuAction(ListItem item, ChatDialog dialog) {
        // show progress
        setProgressVisible(true);

        // unpublish
        if (item.getTitleRes() == R.string.unpublish) {
            // Returns at once; the repository result arrives as an event that hides the overlay
            // and refreshes the screen.
            chatRepository.unpublishDialog(chatId);
            return;
        }

        // publish?
        if (item.getTitleRes() == R.string.publish) {
            chatRepository.publishDialog(chatId);
            return;
        }

        // leave chat
        if (item.getTitleRes() == R.string.delete_chat ||
            item.getTitleRes() == R.string.leave_channel ||
            item.getTitleRes() == R.string.leave_chat) {
            // For chats of type 1 the DialogEvent is skipped; all three leave or delete titles
            // then request a sync of the dialog.
            if (dialog.type != 1)
                notifier.onDataReceived(new DialogEvent().withType((short) dialog.type));
            chatRepository.requestDialogSync(dialog);
            return;
        }

        // remove or permit
        if (item.getTitleRes() == R.string.remove_user || item.getTitleRes() == R.string.permit_user) {
            // The user here may be null when the title user is not loaded in the repository.
            ChatUser user = chatRepository.getUserById(dialog.titleUser);
            // remove_user with no loaded user only hides the overlay; with a user it asks for
            // confirmation first. permit_user goes straight to setUserPermission with remove set
            // to false.
            if (item.getTitleRes() == R.string.remove_user && user == null)
                setProgressVisible(false);
            else if (item.getTitleRes() == R.string.remove_user)
                confirmAction(user, dialog);
            else
                setUserPermission(user, false);
            return;
        }

        // show profile
        if (item.getTitleRes() == R.string.user_profile) {
            // showUserInfo hides the overlay and does nothing more when the user is null.
            ChatUser user = chatRepository.getUserById(dialog.titleUser);
            showUserInfo(user);
        }
    }

    private void openChatEditor(ChatDialog dialog) {
        // pack chat id as parameter
        Bundle bundle = new Bundle();
        // The message screen reads the chat id from this key.
        bundle.putLong("chat_id", dialog.id);

        // set return destination
        NavOptions.Builder builder = new NavOptions.Builder();
        // In the two-pane layout the chat opens in the side host. Otherwise it opens in the main host
        // above the chat list.
        if(authManager.isDualPane())
            injectIfNeeded();
        else
            builder.setPopUpTo(R.id.nav_chats, false);

        // The same isDualPane result drives both choices: in dual pane the chat opens in the
        // right-hand host after injectIfNeeded; otherwise it opens in the main host, popping back
        // to nav_chats with inclusive false so the chat list stays beneath it.
        int destinationId = authManager.isDualPane() ? R.id.content_right : R.id.content;
        navigator.navigate(destinationId, R.id.nav_chat_messages, bundle, builder.build());
    }

    /**
     * Called with the public checkbox state. It always refreshes the type text and the save
     * button, but toggles the admin layout only for type 3 chats whose user is an admin and which
     * are not closed; otherwise the layout keeps what bindSettings set.
     */
    private void updateAdminState(boolean adminChecked) {
        if (typeText != null) {
            CharSequence typeString = TextFormatter.formatStatus(getResources(), "", adminChecked);
            typeText.setText(typeString);
        }
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        // update admin part
        if(adminLayout != null && dialog != null && dialog.type == 3 && dialog.hasPermissionAdmin() && !dialog.isClosed()) {
            // Example: an admin of an open type 3 chat who unchecks public hides the admin layout,
            // and with it the invite link editor.
            adminLayout.setVisibility(adminChecked ? View.VISIBLE : View.GONE);
        }
        updateSaveButton();
    }

    /**
     * A null avatar makes setAvatar draw initials from the current name text; updateSaveButton
     * then reflects the avatar removal against the baseline.
     */
    private void resetAvatar() {
        setAvatar(null, getNameText(), false);
        updateSaveButton();
    }

    /**
     * Returns false without showing anything for a missing, type 1, non-admin or closed chat, or
     * when no activity is attached. The return value is not used by onClick.
     */
    private boolean showAvatarPicker() {
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if (dialog == null || dialog.type == 1 || !dialog.hasPermissionAdmin() || dialog.isClosed())
            return false;
        Context ctx = getActivity();
        Resources resources = ctx == null ? null : ctx.getResources();
        if (resources == null)
            return false;

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:   // camera
                        PermissionHelper.openCamera(ChatPropertiesFragment.this, AVATAR_REQUEST_CODE);
                        break;
                    case 1:   // gallery
                        PermissionHelper.openPicker(ChatPropertiesFragment.this, AVATAR_REQUEST_CODE, "image/*");
                        break;
                    case 2:   // reset
                        resetAvatar();
                }
            }
        };
        // The delete row, index 2 in the listener, is offered only when the working copy holds an
        // avatar; without one the list has just the camera and gallery rows.
        CharSequence[] items = currentSettings.getAvatar() == null ?
            new CharSequence[] {
                resources.getString(R.string.make_avatar_photo),
                resources.getString(R.string.make_avatar_gallery)
            } :
            new CharSequence[] {
                resources.getString(R.string.make_avatar_photo),
                resources.getString(R.string.make_avatar_gallery),
                resources.getString(R.string.delete_avatar)
            };

        builder.setItems(items, listener);
        builder.show();
        return true;
    }

    /**
     * The picker receives the current locale as its selection and calls setLanguage with the
     * result.
     */
    private void pickLanguage(Locale selectedLocale) {
        NavController navController = NavHostFragment.findNavController(ChatPropertiesFragment.this);
        languagePicker.changeLocale(this, navController, selectedLocale, this::setLanguage);
    }

    private void setAvatar(Bitmap avatar, String chatName, boolean progress) {
        // Stored both in the field, which hasChanges and saveSettings read, and in the working
        // copy, so a later pause keeps it.
        this.avatar = avatar;

        // save new avatar to settings
        if (currentSettings != null)
            currentSettings.setAvatar(this.avatar);

        if (avatarView != null) {
            // The drawable receives the initials, the full name and the bitmap, which is null
            // after a reset.
            String initials = TextHelper.initials(chatName);

            InitialsAvatarDrawable drawable = new InitialsAvatarDrawable(
                getContext(), initials, chatName, this.avatar);
            drawable.prepare();

            avatarView.setImageDrawable(drawable);
            // A true progress flag hides the image and shows the progress bar; every caller in
            // this class passes false.
            avatarView.setVisibility(progress ? View.INVISIBLE : View.VISIBLE);
        }

        if (progressBar != null)
            progressBar.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLanguage(Locale lang) {
        // The working copy gets the raw value before the default substitution below, so it can
        // hold null while the field and the language used for saving hold the default locale.
        this.language = lang;

        // save new language to settings
        if (currentSettings != null)
            currentSettings.setLocale(this.language);

        // no field
        if (languageField == null)
            return;

        // default language
        if (this.language == null)
            this.language = localeHelper.getDefault();

        // display English name
        String displayName = localeHelper.displayName(this.language, Locale.ENGLISH);
        // Shown in English whatever the app locale is, because Locale.ENGLISH is passed as the
        // display locale.
        languageField.setText(displayName);
        updateSaveButton();
    }

    private void updateFieldVisibility() {
        // get chat data
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        // Nothing is changed when the chat is not loaded; the views keep the hidden and disabled
        // state set in bindViews.
        if (dialog == null)
            return;

        // only admins of an open chat can edit properties
        boolean hasAdminPermissions = dialog.hasPermissionAdmin() && !dialog.isClosed();

        // can edit name
        if (nameInput != null) {
            // Each text field has an editable input shown to admins of an open chat and a
            // read-only view shown to others only when the text is non-empty. For type 1 chats the
            // name input is always hidden.
            if (hasAdminPermissions && dialog.type != 1) {
                nameInput.setEnabled(true);
                nameInput.setVisibility(View.VISIBLE);
                int hint;
                // Hint by type: type 3 uses the channel hint, type 2 the chat hint, and any other
                // type the generic one.
                switch (dialog.type) {
                    case 3:
                        hint = R.string.hint_channel_name;
                        break;
                    case 2:
                        hint = R.string.hint_chat_name;
                        break;
                    default:
                        hint = R.string.hint_name;
                        break;
                }
                CharSequence hintString = TextFormatter.format(getResources(), hint, true);
                nameInput.setLeftHint(hintString);
            } else {
                nameInput.setEnabled(false);
                nameInput.setVisibility(View.GONE);
            }
        }

        if(nameView != null) {
            String chatTitle = dialog.name;
            int visibility;

            // A type 1 chat always shows the read-only name, filled from ChatTitles instead of the
            // stored dialog name.
            if(dialog.type == 1) {
                // get chat title
                chatTitle = ChatTitles.getTitle(dialog);
                // show name
                visibility = View.VISIBLE;
            }
            else
                visibility = !hasAdminPermissions && !TextUtils.isEmpty(chatTitle) ? View.VISIBLE : View.GONE;

            nameView.setVisibility(visibility);
            nameView.setText(chatTitle);
        }

        // description
        if (descriptionInput != null) {
            // The description is editable only when the dialog also reports description editing as
            // enabled, not by admin rights alone.
            if (hasAdminPermissions && dialog.isDescriptionEnable()) {
                descriptionInput.setEnabled(true);
                descriptionInput.setVisibility(View.VISIBLE);
            } else {
                descriptionInput.setEnabled(false);
                descriptionInput.setVisibility(View.GONE);
            }
        }

        if (descriptionView != null) {
            // Example: a non-admin viewing a chat with an empty description gets GONE, while an
            // admin always gets GONE because the input is shown instead.
            int visibility = !hasAdminPermissions && !TextUtils.isEmpty(dialog.description) ? View.VISIBLE : View.GONE;
            descriptionView.setVisibility(visibility);
            descriptionView.setText(dialog.description);
        }

        // links edit mode
        if (linksInput != null) {
            if (hasAdminPermissions && dialog.isLinksEnable()) {
                linksInput.setEnabled(true);
                linksInput.setVisibility(View.VISIBLE);
            } else {
                linksInput.setEnabled(false);
                linksInput.setVisibility(View.GONE);
            }
        }

        // links preview mode
        if (linksView != null) {
            int visibility = !hasAdminPermissions && !TextUtils.isEmpty(dialog.links) ? View.VISIBLE : View.GONE;
            linksView.setVisibility(visibility);
            linksView.setText(dialog.links);
        }

        // visibility: channel or multiple chat
        boolean isChannelOrMultiple = dialog.type == 3
            || dialog.type == 2;

        // visibility: channel
        if (publicCheckbox != null)
            publicCheckbox.setVisibility(hasAdminPermissions && isChannelOrMultiple ? View.VISIBLE : View.GONE);

        // display language field
        if (languageField != null)
            languageField.setVisibility(hasAdminPermissions && isChannelOrMultiple ? View.VISIBLE : View.GONE);

        // display limited checkbox
        if (limitedCheckbox != null)
            limitedCheckbox.setVisibility(hasAdminPermissions && dialog.type == 2 ? View.VISIBLE : View.GONE);

        // The public checkbox, language field and hint appear only to admins of open type 3 or
        // type 2 chats; the limited checkbox only for type 2.
        if (hintView != null) {
            hintView.setVisibility(hasAdminPermissions && isChannelOrMultiple ? View.VISIBLE : View.GONE);
        }

        // set chat type
        switch (dialog.type) {
            // Toolbar title: type 3 shows public or private channel, type 2 limited or group chat,
            // and any other type the chat title from ChatTitles.
            case 3:
                if (dialog.isPublic())
                    setToolbarTitleRes(R.string.public_channel);
                else
                    setToolbarTitleRes(R.string.private_channel);
                break;

            case 2:
                if (dialog.isLimited())
                    setToolbarTitleRes(R.string.limited_chat);
                else
                    setToolbarTitleRes(R.string.group_chat);
                break;

            default:
                String chatTitle = ChatTitles.getTitle(dialog);
                setToolbarTitle(chatTitle);
                break;
        }
    }

    private void updateMutedCheck() {
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if(dialog == null || mutedCheckbox == null)
            return;
        // Overwrites any unsaved click on the checkbox with the repository value.
        mutedCheckbox.setChecked(dialog.isMuted());
        // The checkbox is hidden only for type 3 chats that are hidden; every other chat shows it.
        mutedCheckbox.setVisibility(dialog.isHidden() && dialog.type == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on every resume. The chat id is read from the arguments only while it is still 0, so a
     * real chat id must be non-zero; a chat missing from the repository sends the user away.
     */
    private void bindSettings() {
        // read chat id from arguments
        if(chatId == 0)
            chatId = new ChatArguments(getArguments()).getChatId();
        // get chat data
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if (dialog == null) {
            openAuthOrHome();
            return;
        }

        // The settings built on the first bind become the working copy, and a separate copy of
        // them becomes the baseline. savedSettings is assigned only while null, so hasChanges
        // keeps comparing against that first snapshot for the life of this instance.
        if (currentSettings == null)
            currentSettings = createSettings(dialog);
        // A separate object built from the working copy's values, so later setAvatar and setLocale
        // calls on the working copy do not move the baseline.
        if (savedSettings == null)
            savedSettings = new ChatSettings(currentSettings.getName(), currentSettings.getDescription(), currentSettings.getLinks(), currentSettings.isLimited(), currentSettings.isPublic(), currentSettings.locale, currentSettings.muted, currentSettings.getAvatar());

        // invite button
        boolean showInviteButton = dialog.type != 1 && dialog.canInviteUser() && inviteAccess.isAllowed();

        // These header views are dereferenced without null checks here, so the header layout must
        // contain them.
        inviteButton.setVisibility(showInviteButton ? View.VISIBLE : View.GONE);
        inviteButton.setOnClickListener(ChatPropertiesFragment.this::onMembersClicked);

        // status text
        statusText.setVisibility(View.GONE);

        // admin content visibility
        adminLayout.setVisibility(dialog.type == 3 && dialog.hasPermissionAdmin() && !dialog.isClosed() ? View.VISIBLE : View.GONE);

        // set url text
        if (!TextUtils.isEmpty(dialog.inviteLink))
            inviteLinkInput.setText(dialog.inviteLink);

        // The isBanned state of the title user picks the admin drawable; only when it is false is
        // the verified badge considered, and the second call replaces the first drawable.
        ChatUser titleUser = chatRepository.getUserById(dialog.titleUser);
        boolean isAdmin = userStatusHelper.isBanned(titleUser);
        TextStyler.setDrawable(nameView, isAdmin ? R.drawable.ic_clear_admin_chat : null);
        if(!isAdmin) {
            boolean isVerified = dialog.isVerified();
            TextStyler.setDrawable(nameView, isVerified ? R.drawable.ic_clear_verified_chat : null);
        }
        // Applied last, after the baseline exists, because applySettings ends in updateSaveButton,
        // which needs savedSettings for hasChanges.
        applySettings(currentSettings);
    }

    /**
     * Writes a ChatSettings into every bound view; the name goes into both the input text and its
     * right hint.
     */
    private void applySettings(ChatSettings settings) {
        if (nameInput != null) {
            nameInput.setText(settings.getName());
            nameInput.setRightHint(settings.getName());
        }
        if (descriptionInput != null)
            descriptionInput.setText(settings.getDescription());

        if (nameView != null)
            nameView.setText(settings.getName());

        if (descriptionView != null)
            descriptionView.setText(settings.getDescription());

        // links preview
        if (linksView != null)
            linksView.setText(settings.getLinks());

        // links.edit
        if (linksInput != null)
            linksInput.setText(settings.getLinks());

        // Setting the public box also reruns updateAdminState so the admin layout and type text
        // follow the stored flag.
        if (publicCheckbox != null) {
            publicCheckbox.setChecked(settings.isPublic());
            updateAdminState(publicCheckbox.isChecked());
        }

        if (limitedCheckbox != null)
            limitedCheckbox.setChecked(settings.isLimited());

        // The avatar is pushed to the view model only while it holds nothing, so a bitmap returned
        // from the avatar editor is not overwritten on resume; the observer then feeds the view
        // model value into onAvatarPicked.
        if (viewModel.avatarData().getValue() == null) {
            viewModel.setAvatar(settings.avatar);
        }

        // set language from settings
        setLanguage(settings.locale);

        // refresh UI
        adapter.refresh();
        updateSaveButton();
    }

    private void showMembersPopup() {
        FragmentActivity activity = getActivity();
        View root = getView();
        if(activity == null || root == null)
            return;

        View popupAnchor = getView();
        ChatUserSearchPopup popup = new ChatUserSearchPopup(activity, chatRepository, chatId);

        // assign a list of users
        int usersCount = chatRepository.getDialogUsersCount(chatId);
        // Capacity comes from the member count, and null entries are skipped, so the list can be
        // shorter than the count.
        List<ChatUser> chatMembers = new ArrayList<>(usersCount);

        // Members are read by index from the repository, with null passed because their roles are
        // not needed here.
        for (int i = 0; i < usersCount; i++) {
            ChatUser u = chatRepository.getDialogUser(chatId, i, null);
            if (u == null)
                continue;
            chatMembers.add(u);
        }
        // Current members are excluded so the search offers only users who are not yet in the
        // chat.
        popup.setExcludedUsers(chatMembers);

        // show search popup
        if (popupAnchor != null)
            popupHelper.showPopup(popup, popupAnchor, popupAnchor.getWidth() + popup.getWidth(), -popupAnchor.getHeight());
    }

    private void confirmAction(ChatUser user, ChatDialog dialog) {
        setProgressVisible(false);

        // The caller passes a non-null user, which the message formatting needs for its name.
        new MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.remove_user_question, user.name))
            .setPositiveButton(R.string.remove_user, (dialog1, which) -> {
                setUserPermission(user, true);
                dialog1.dismiss();
            })
            .setNegativeButton(R.string.remove_and_delete, (dialog1, which) -> {
                // The delete variant waits for the permission callback before deleteDialog runs,
                // so the dialog is synced only after the ban attempt has reported back, whether it
                // succeeded or not.
                applyUserPermission(user, true, () -> deleteDialog(dialog));
                dialog1.dismiss();
            })
            .show();
    }

    private void showUserInfo(ChatUser user) {
        setProgressVisible(false);

        if (user == null)
            return;

        // The sheet is shown with its own tag in the parent fragment manager.
        UserInfoSheet userInfo = new UserInfoSheet().setUser(user);
        userInfo.show(getParentFragmentManager(), userInfo.tag());
    }

    private void showOverflowMenu() {
        Activity context = getActivity();
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if (context == null || dialog == null)
            return;

        // Items come from the current dialog state; the dialog looked up at this moment is
        // captured by the click listener and passed to onMenuAction, so an action acts on this
        // snapshot.
        List<ListItem> menuItems = buildMenuItems();
        View anchor = context.findViewById(R.id.chatMenuAnchor);
        if (anchor == null && getView() != null && getView().getRootView() != null)
            anchor = getView().getRootView().findViewById(R.id.chatMenuAnchor);

        // The popup delivers the clicked item as an Object, cast back to the ListItem built in
        // buildMenuItems.
        ItemPopup popup = new ItemPopup(context).setItems(menuItems).setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object menu) {
                onMenuSelected((ListItem) menu);
            }

            public void onMenuSelected(ListItem item) {
                onMenuAction(item, dialog);
            }
        });
        popupHelper.showPopup(popup);
    }

    private void showInviteLinkError() {
        ViewAnimations.show(statusText);
    }

    private void setProgressVisible(boolean active) {
        if (active)
            ViewAnimations.fadeIn(progressOverlay, 50);
        else
            ViewAnimations.fadeOut(progressOverlay, 50);
    }

    private void showDeleteDialog(Object name) {
        // The event data is shown as the chat name when it is a ChatDialog; anything else falls
        // back to "??".
        String desc = name instanceof ChatDialog ? ((ChatDialog) name).name : "??";
        ActionDialog sheet = new ActionDialog().setHeader(R.drawable.ic_error_red_18dp, R.color.error);
        sheet.setMessage(getString(R.string.chat_delete_error, desc))
            .setAction(getString(R.string.ok), view -> sheet.dismiss());

        sheet.show(getChildFragmentManager(), null);
    }

    private void setUserPermission(ChatUser user, boolean remove) {
        applyUserPermission(user, remove, null);
    }

    private void saveSettings() {
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if (dialog == null)
            return;
        // store individual changes
        if (mutedCheckbox != null && dialog.isMuted() != mutedCheckbox.isChecked())
            chatRepository.setDialogMuted(dialog, mutedCheckbox.isChecked());

        // The muted flag is stored for any user whose checkbox differs from the repository; every
        // other setting is saved only by admins of an open chat.
        if(!(dialog.hasPermissionAdmin() && !dialog.isClosed()))
            return;

        // use old settings by default
        boolean isPublic = dialog.isPublic();
        // Defaults come from the dialog. The checkbox values replace them only for type 3 or type
        // 2 chats, and the links fall back to the dialog value only when there is no input; the
        // raw input text is used untrimmed.
        boolean isLimited = dialog.isLimited();

        // determine channel type
        String links = linksInput == null ? dialog.links : linksInput.getText().toString();
        boolean isChannelOrMultiple = dialog.type == 3 || dialog.type == 2;

        // set new flags
        if (publicCheckbox != null && isChannelOrMultiple)
            isPublic = publicCheckbox.isChecked();

        // set new flags
        if (limitedCheckbox != null && isChannelOrMultiple)
            isLimited = limitedCheckbox.isChecked();

        // get settings
        final String chatName = getNameText();
        String description = getDescriptionText();
        // The edited locale is converted to a numeric language id for the update request.
        int languageCode = LanguageCodes.languageId(language);
        String inviteLink = dialog.inviteLink;

        // check link
        if (inviteLinkInput != null && isPublic && dialog.type == 3 && dialog.hasPermissionAdmin() && !dialog.isClosed() &&
            !TextUtils.isEmpty(inviteLinkInput.getText()) && !USERNAME_PATTERN.matcher(inviteLinkInput.getText()).matches()) {
            // Validation happens only for a non-empty link on a public type 3 chat. A failure
            // shows the status text and returns before the overlay appears or anything is saved;
            // an empty link skips the check.
            showInviteLinkError();
            return;
        }

        // Everything before this line either returned early or only read state, so the overlay
        // appears only when a request will be sent.
        setProgressVisible(true);

        // A chat that is not public is saved with an empty invite link, clearing any typed value;
        // without an input the dialog's current link is kept.
        if (inviteLinkInput != null)
            inviteLink = isPublic ? inviteLinkInput.getText().toString() : "";

        // Hides the invite link error left from an earlier failed attempt before the save is sent.
        hideStatusText();

        // set avatar
        chatRepository.saveAvatar(chatId, avatar);
        // save settings to client and server
        chatRepository.updateDialog(chatId, chatName, isPublic, isLimited, false, description, links, inviteLink, languageCode);
    }

    /**
     * The change value arrives as an Object and is cast to Boolean; onUserPermissionChanged treats
     * false as a failure.
     */
    private void applyUserPermission(ChatUser user, boolean remove, CancelCallback callback) {
        userStatusHelper.setBanned(user, remove, change -> onUserPermissionChanged(user, callback, (Boolean) change));
    }

    /**
     * Visibility and enabled state are separate: with a changed but blank name the button is
     * visible yet disabled.
     */
    private void updateSaveButton() {
        if(saveButton != null) {
            saveButton.setEnabled(canSave());
            saveButton.setVisibility(hasChanges() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * nameInput is dereferenced directly here. A name of only spaces trims to empty, so the button
     * is disabled while the name input is shown.
     */
    private boolean canSave() {
        // can save if name can't be edited or is not empty
        return (nameInput.getVisibility() == View.GONE) || getNameText().length() >= 1;
    }

    /**
     * The index comes from the adapter's click position and is resolved through the repository,
     * which also fills the member's role into the one-element array.
     */
    private void showMemberMenu(int index) {
        Context ctx = getActivity();
        int[] roleHolder = new int[1];
        ChatUser user = chatRepository.getDialogUser(chatId, index, roleHolder);
        ChatDialog dialog = chatRepository.getDialogById(chatId);

        // Non-moderators get no menu: for another user in a chat whose type is not 1 only a user
        // update is requested.
        if (dialog == null || !dialog.hasPermissionModerator()) {
            // non-moderators only refresh the user
            if (user != null && user.id != chatRepository.getCurrentUserId() && dialog != null && dialog.type != 1)
                chatRepository.requestUserUpdate(user);
            return;
        }

        // don't go to own profile
        if (user == null || user.id == chatRepository.getCurrentUserId() || ctx == null)
            return;

        // proceed only for moderators
        if (!dialog.hasPermissionModerator())
            return;

        // members with role bit 4 can be managed only by admins
        if ((roleHolder[0] & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) != 0 && !dialog.hasPermissionAdmin())
            return;

        // members with role bit 2 can be managed only by admins
        if ((roleHolder[0] & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) != 0 && !dialog.hasPermissionAdmin())
            return;

        // admin dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

        // Example: a member whose role value is 3 opens with row 1 selected.
        int checkedIndex;
        // Role values 7, 3, 1 and 0 map to list rows 0 to 3. Any other value preselects row 3. The
        // switch in the click handler below is the reverse mapping.
        switch (roleHolder[0]) {
            case ChatUser.CHAT_USER_ROLE_ADMIN:
                checkedIndex = 0;
                break;
            case ChatUser.CHAT_USER_ROLE_MODERATOR:
                checkedIndex = 1;
                break;
            case 1:
                checkedIndex = 2;
                break;
            default:
                checkedIndex = 3;
                break;
        }

        // Row order must match both switches in this method; the fifth row opens the profile
        // instead of changing a role.
        CharSequence[] actions = {
            ctx.getString(R.string.role_owner),
            ctx.getString(R.string.role_admin),
            ctx.getString(R.string.role_moderator),
            ctx.getString(R.string.role_member),
            ctx.getString(R.string.member_profile)
        };

        // set text and handler
        alertDialog.setTitle(R.string.member_role)
            .setSingleChoiceItems(actions, checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    // go to profile
                    if (which == 4) {
                        // The profile request goes through the repository with both dialog and
                        // user.
                        chatRepository.requestDialogUser(dialog, user);
                        dialog1.dismiss();
                        return;
                    }
                    // restriction
                    if (which == 0) {
                        // Only admins may grant the first row; a moderator choosing it simply
                        // closes the dialog without any request.
                        if (!dialog.hasPermissionAdmin()) {
                            dialog1.dismiss();
                            return;
                        }
                    }

                    // apply changes
                    int role;
                    // Rows 0 to 3 become role values 7, 3, 1 and 0, matching the preselection
                    // mapping above.
                    switch(which) {
                        case 0:
                            role = 7;
                            break;
                        case 1:
                            role = 3;
                            break;
                        case 2:
                            role = 1;
                            break;
                        case 3:
                            role = 0;
                            break;
                        default:
                            // An unexpected row returns without dismissing, leaving the dialog
                            // open.
                            return;
                    }
                    // Dismissed before the request, so the role change proceeds even after the
                    // dialog is gone.
                    dialog1.dismiss();
                    chatRepository.setUserRole(dialog, user, role);
                }
            });
        // Cancel has no listener; the dialog just closes and no request is made.
        alertDialog.setNegativeButton(R.string.cancel, null);
        alertDialog.create().show();
    }

    private void openAuthOrHome() {
        // In dual pane the auth screen is opened; otherwise home.
        if (authManager.isDualPane()) {
            navigator.openAuth(this);
        }
        else {
            navigator.openHome();
        }
    }

    /**
     * Get description value
     */
    private String getDescriptionText() {
        // Returns an empty string without an input and the trimmed text otherwise, so a
        // description of spaces compares as empty.
        if (descriptionInput == null)
            return "";
        else
            return descriptionInput.getText().toString().trim();
    }

    /**
     * Get links value
     */
    private String getLinksText() {
        // Trimmed like the other text getters; hasChanges uses this trimmed value.
        return linksInput == null ? "" : linksInput.getText().toString().trim();
    }

    /**
     * Builds one of three menus. A type 1 chat gets the user actions, unless the dialog's
     * system-user check holds, followed by delete. An admin gets publish or unpublish plus leave.
     * Anyone else gets leave channel for type 3 or leave chat. Example: an admin of an open type 2
     * chat sees publish and leave chat.
     */
    private List<ListItem> buildMenuItems() {
        List<ListItem> actions = new ArrayList<>();
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        if(dialog == null)
            return actions;
        // check user role
        ChatUser titleUser = chatRepository.getUserById(dialog.titleUser);
        // A missing dialog gives an empty list, so no item can be chosen.
        boolean isSystemUserChat = dialog.type == 1;
        boolean isAdminChat = dialog.hasPermissionAdmin();
        boolean isDeleteChat = dialog.isClosed();
        boolean isChannel = dialog.type == 3;

        // "remove or permit" item
        int actionRes = userStatusHelper.isBanned(titleUser) ? R.string.permit_user : R.string.remove_user;

        // system chat menu
        if (isSystemUserChat) {
            // When that system-user check holds, only the delete item is offered.
            if(!dialog.isMql5SystemUser()) {
                actions.add(new ListItem(actionRes, R.color.danger));
                actions.add(new ListItem(R.string.user_profile, R.color.danger));
            }
            actions.add(new ListItem(R.string.delete_chat, R.color.danger));
            return actions;
        }

        // menu for admin user
        if (isAdminChat) {
            // unpublish
            if (isDeleteChat)
                actions.add(new ListItem(R.string.unpublish));
            else   // publish
                actions.add(new ListItem(R.string.publish));
            // leave chat always in menu
            actions.add(new ListItem(R.string.leave_chat, R.color.danger));
            // For admins the closed flag picks unpublish over publish, and the list ends here
            // without the channel or chat leave variants.
            return actions;
        }

        // different menus for channel and chats
        if (isChannel)
            actions.add(new ListItem(R.string.leave_channel, R.color.danger));
        else  // delete/leave chat
            actions.add(new ListItem(R.string.leave_chat, R.color.danger));
        // Non-admins get a single leave item, worded by chat type.
        return actions;
    }

    /**
     * Get chat name value
     */
    private String getNameText() {
        if (nameInput == null)
            return "";
        else
            return nameInput.getText().toString().trim();
    }

    private ChatSettings createSettings(ChatDialog dialog) {
        // The stored numeric language is turned back into a Locale, the reverse of the conversion
        // done in saveSettings.
        Locale lang = LanguageCodes.localeFor(dialog.language);
        // The avatar comes from the repository with true passed; this value becomes the baseline
        // avatar.
        Bitmap avatar = chatRepository.getDialogAvatar(dialog, true);
        return new ChatSettings(dialog.name, dialog.description, dialog.links, dialog.isLimited(), dialog.isPublic(), lang, dialog.isMuted(), avatar);
    }

    private void hideStatusText() {
        ViewAnimations.hide(statusText);
    }

    private void bindViews(View root) {
        inviteButton = root.findViewById(R.id.invite_button);
        nameInput = root.findViewById(R.id.name_input);
        nameView = root.findViewById(R.id.name_text);

        descriptionInput = root.findViewById(R.id.description_input);
        descriptionView = root.findViewById(R.id.description_text);

        linksInput = root.findViewById(R.id.links_input);

        inviteLinkInput = root.findViewById(R.id.properties_invite_link_edit);
        adminLayout = root.findViewById(R.id.layout_admin);
        statusText = root.findViewById(R.id.invite_link_status);

        linksView = root.findViewById(R.id.links_text);
        limitedCheckbox = root.findViewById(R.id.limited_check);
        publicCheckbox = root.findViewById(R.id.public_check);
        languageField = root.findViewById(R.id.language_field);
        mutedCheckbox = root.findViewById(R.id.muted_check);
        hintView = root.findViewById(R.id.hint_text);
        typeText = root.findViewById(R.id.type_text);

        // avatar controls
        avatarView = root.findViewById(R.id.avatar_image);
        progressBar = root.findViewById(R.id.avatar_progress);

        // Inputs start disabled and optional controls start hidden; updateFieldVisibility enables
        // or shows them once the dialog's permissions are known.
        if (nameInput != null) {
            nameInput.addTextWatcher(new NameTextWatcher(this));
            nameInput.setEnabled(false);
        }

        if (descriptionInput != null) {
            descriptionInput.setEnabled(false);
            descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));
        }

        // Each text watcher receives this fragment and reports back through the static notify
        // methods, which refresh the save button.
        linksInput.addTextChangedListener(new LinksTextWatcher(this));

        // Checkbox clicks only refresh state; their values are read when saving and when comparing
        // with the baseline.
        if (limitedCheckbox != null) {
            limitedCheckbox.setVisibility(View.GONE);
            limitedCheckbox.setOnClickListener(ChatPropertiesFragment.this::onLimitedClicked);
        }
        if (publicCheckbox != null) {
            publicCheckbox.setVisibility(View.GONE);
            publicCheckbox.setOnClickListener(ChatPropertiesFragment.this::onPublicClicked);
        }
        if (mutedCheckbox != null)
            mutedCheckbox.setOnClickListener(ChatPropertiesFragment.this::onMutedClicked);

        if (languageField != null) {
            languageField.setVisibility(View.GONE);
            languageField.setOnClickListener(this);
        }

        if (linksInput != null)
            linksInput.setEnabled(false);

        if (hintView != null)
            hintView.setVisibility(View.GONE);

        if (avatarView != null)
            avatarView.setOnClickListener(this);

        if (inviteLinkInput != null) {
            // Editing the link hides the status text and refreshes the save button; the copy
            // button is looked up only when the link input exists.
            inviteLinkInput.addTextChangedListener(new InviteLinkTextWatcher(this));
            // copy link to clipboard
            root.findViewById(R.id.copy_invite_link).setOnClickListener(ChatPropertiesFragment.this::onCopyInviteLink);
        }

    }

    private boolean isLimitedChecked() {
        return limitedCheckbox != null && limitedCheckbox.isChecked();
    }

    /**
     * Builds a ChatSettings from the views and compares it with the baseline. For type 1 chats,
     * non-admins or closed chats only the muted flag counts; otherwise every field is compared
     * through ChatSettings.equals.
     */
    private boolean hasChanges() {
        // settings model
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        // A missing dialog reports no changes, which hides the save button.
        if (dialog == null)
            return false;

        // make settings model
        ChatSettings modelSettings =
            new ChatSettings(
                getNameText(),
                getDescriptionText(),
                getLinksText(),
                isLimitedChecked(),
                isPublicChecked(),
                language,
                isMutedChecked(),
                avatar);

        // compare settings
        if(dialog.type == 1 || !dialog.hasPermissionAdmin() || dialog.isClosed())  // only muted flag can be changed
            return savedSettings.muted != modelSettings.muted;
        else // all settings
            return !savedSettings.equals(modelSettings);
    }

    private boolean isPublicChecked() {
        return publicCheckbox != null && publicCheckbox.isChecked();
    }

    private void onUserPermissionChanged(ChatUser user, CancelCallback callback, Boolean change) {
        setProgressVisible(false);
        // update UI
        boolean isAdmin = userStatusHelper.isBanned(user);
        // The drawable is refreshed from the new isBanned state even when the change failed.
        TextStyler.setDrawable(nameView, isAdmin ? R.drawable.ic_clear_admin_chat : null);

        // A failure shows a toast, but the callback still runs, so a chained delete proceeds
        // either way.
        if (!change)
            showToastRes(R.string.permission_change_failed);
        if (callback != null)
            callback.run();
    }

    private void onNameChanged(String name) {
        updateSaveButton();
    }

    private void onDescriptionChanged(String name) {
        updateSaveButton();
    }

    private void onLinksChanged(String name) {
        updateSaveButton();
    }

    private void onLimitedClicked(View view) {
        updateSaveButton();
    }

    /**
     * Goes through updateAdminState, which also refreshes the save button.
     */
    private void onPublicClicked(View view) {
        updateAdminState(publicCheckbox.isChecked());
    }

    private void onMutedClicked(View view) {
        updateSaveButton();
    }

    private void onInviteLinkChanged(String string) {
        hideStatusText();
        updateSaveButton();
    }

    private void onCopyInviteLink(View view) {
        // An empty link copies nothing.
        if (TextUtils.isEmpty(inviteLinkInput.getText()))
            return;
        // The link name is appended to a fixed web address before copying, so the clipboard gets a
        // full link rather than the bare name.
        KeyboardUtils.copyText(getContext(), "https://channels.example/en/channels/"+inviteLinkInput.getText().toString());
    }

    /**
     * Called by the view model observer with the bitmap that is set there, both from the picker
     * result and on restore.
     */
    private void onAvatarPicked(Bitmap bitmap) {
        setAvatar(bitmap, getNameText(), false);
    }

    /**
     * Static entry points let the watcher classes reach the private handlers; each only refreshes
     * the save button or status.
     */
    public static void notifyNameChanged(ChatPropertiesFragment chatPropertiesFragment, String name) {
        chatPropertiesFragment.onNameChanged(name);
    }

    private void onMembersClicked(View view) {
        showMembersPopup();
    }

    public static void notifyDescriptionChanged(ChatPropertiesFragment chatPropertiesFragment, String name) {
        chatPropertiesFragment.onDescriptionChanged(name);
    }

    public static void notifyLinksChanged(ChatPropertiesFragment chatPropertiesFragment, String links) {
        chatPropertiesFragment.onLinksChanged(links);
    }

    /**
     * Navigates to the chat list before requesting the sync, so this screen is left without
     * waiting for the result.
     */
    private void deleteDialog(ChatDialog dialog) {
        navigator.navigate(R.id.content, R.id.nav_chats, null);
        chatRepository.requestDialogSync(dialog);
    }

    public static void notifyInviteLinkChanged(ChatPropertiesFragment fragment, String name) {
        fragment.onInviteLinkChanged(name);
    }

    /**
     * Inflates only the frame; the editable header is inflated separately in onViewCreated and
     * placed inside the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_properties, container, false);
    }

    /**
     * Handles the overflow item added in addMenuItems; other ids fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // push overflow menu
        if (item.getItemId() == R.id.chatMenuAnchor) {
            showOverflowMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * bindSettings runs before the subscriptions and before updateFieldVisibility, so the views
     * hold the working copy before events or permissions change them. The chat data is reopened
     * last.
     */
    @Override
    public void onResume() {
        super.onResume();

        // bind chat settings
        bindSettings();

        chatRepository.requestDialogClear(chatId);
        // subscribe for updates
        Publisher.subscribe(1041, userEventListener);
        // Subscriptions are undone in onPause, so events reach this screen only while it is
        // resumed.
        Publisher.subscribe(1020, chatEventListener);
        Publisher.subscribe(1030, dialogEventListener);
        // update data
        updateFieldVisibility();
        updateMutedCheck();

        // open chat data
        new ChatDialogOpener().open(getActivity(), ChatPropertiesFragment.this);
    }

    /**
     * The working copy is rebuilt from the views before unsubscribing, so unsaved edits are
     * restored by the next bindSettings.
     */
    @Override
    public void onPause() {
        super.onPause();

        // remember variable data for further restore
        currentSettings = new ChatSettings(getNameText(), getDescriptionText(), getLinksText(), isLimitedChecked(), isPublicChecked(), language, isMutedChecked(), avatar);

        // disable updates
        Publisher.unsubscribe(1030, dialogEventListener);
        // Unsubscribes in reverse order of subscription, using the same topic ids and listener
        // instances.
        Publisher.unsubscribe(1020, chatEventListener);
        Publisher.unsubscribe(1041, userEventListener);
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view. This gives subclasses a
     * chance to initialize themselves once they know their view hierarchy has been completely created. The fragment's view hierarchy is not however attached to its parent at this
     * point.
     *
     * @param view               The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init base view
        super.onViewCreated(view, savedInstanceState);
        // create view model to arrange data transfer between fragment
        NavController navController = NavHostFragment.findNavController(this);
        // The same back stack entry id is passed as NAV_BACK_STACK to the avatar editor, so both
        // screens can share this PropertiesViewModel instance.
        viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.chat_properties_fragment)).get(PropertiesViewModel.class);

        // create header view with settings
        View header = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_properties_header, (ViewGroup) view, false);
        // The header is inflated without being attached and bound before the adapter receives it,
        // so bindViews sees its views.
        bindViews(header);

        // make divider for list
        RecyclerView view1 = view.findViewById(R.id.members_list);
        // Vertical dividers separate the member rows.
        view1.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));

        // create adapter and place header into it
        adapter = new SettingsAdapter(getContext(), chatRepository);
        adapter.addHeader(header);

        // The adapter reports a boxed Integer position, which selects the member whose role menu
        // opens.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object position) {
                onPositionSelected((Integer)position);
            }

            public void onPositionSelected(Integer position) {
                showMemberMenu(position);
            }
        });
        view1.setAdapter(adapter);

        // progress overlay and save button
        progressOverlay = view.findViewById(R.id.progress_overlay);
        // The save button and overlay come from the fragment layout, not the header.
        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // registered again on the next creation.
        viewModel.avatarData().observe(getViewLifecycleOwner(), this::onAvatarPicked);
    }

    public boolean isMutedChecked() {
        return mutedCheckbox != null && mutedCheckbox.isChecked();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by id; avatar and language open pickers, close leaves the screen, and save
        // writes the settings.
        if (view == null) return;

        int id = view.getId();
        // pick avatar
        if (id == R.id.avatar_image) {
            showAvatarPicker();
            return;
        }
        // close
        if (id == R.id.close_button) {
            openAuthOrHome();
            return;
        }
        // pick language
        if (id == R.id.language_field) {
            pickLanguage(language);
            return;
        }
        // save all
        if (id == R.id.save_button) {
            saveSettings();
        }
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater menuInflater) {
        // add menu icon
        ChatDialog dialog = chatRepository.getDialogById(chatId);
        // The overflow item appears only for a loaded dialog that is not in the pre-subscribe
        // state.
        if (dialog != null && !dialog.isPreSubscribe()) {
            // add menu item
            MenuItem item = menu.add(Menu.NONE, R.id.chatMenuAnchor, Menu.NONE, R.string.more);
            // The icon is loaded through IconCache, and the item is always shown as an action with
            // a content description when it has an action view.
            IconCache icons = new IconCache(getContext());
            item.setIcon(icons.getDrawable(R.drawable.ic_more_vert_black_24dp));
            item.setEnabled(true);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            View actionView = item.getActionView();
            if(actionView != null)
                actionView.setContentDescription(getResources().getString(R.string.more_options));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; for the avatar code a null intent is ignored as well.
        if (resultCode != Activity.RESULT_OK)
            return;

        // pick avatar image from the file
        if (requestCode == AVATAR_REQUEST_CODE && data != null) {
            try {
                // load bitmap
                Uri uri = data.getData();
                // A null bitmap is only logged, and nothing changes.
                Bitmap bitmap = ChatManager.loadBitmap(getActivity(), uri);
                if (bitmap == null) {
                    logger.log("Chat", "unable to read avatar image from \"" + uri + "\"");
                    return;
                }

                // pass image to editor view
                viewModel.setAvatar(bitmap);

                // open avatar editor
                Bundle args = new Bundle();
                // The editor receives the view model class and the back stack id so it can find
                // the shared view model holding the bitmap.
                args.putSerializable("VIEW_MODEL_CLASS", PropertiesViewModel.class);
                args.putInt("NAV_BACK_STACK", R.id.chat_properties_fragment);
                navigateTo(R.id.avatar_editor_fragment, args);
            }
            catch (OutOfMemoryError error) {
                // Decoding a large image can exhaust memory; the error is logged, collection is
                // requested, and a toast is shown only while an activity is attached.
                logger.log("Chat", "unable to process avatar image: out of memory");

                System.gc();
                if(getActivity() != null)
                    showToastRes(R.string.out_of_memory);
            }
        }
    }

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle). <p/> Note that this can be called
     * while the fragment's activity is still in the process of being created. As such, you can not rely on things like the activity's content view hierarchy being initialized at
     * this point. If you want to do work once the activity itself is created, see onActivityCreated(Bundle).
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No setup beyond the base class; views and the view model are created in onViewCreated.
        super.onCreate(savedInstanceState);
    }

    /**
     * Snapshot of editable chat settings used both as the working copy and as the baseline. Only
     * the locale and avatar can change after construction.
     */
    private static class ChatSettings {
        private final String name;
        private final String description;
        private final String links;
        private final boolean limited;
        private final boolean publicAccess;
        /**
         * Mutable so setLanguage can update the working copy in place.
         */
        private Locale locale;
        private final boolean muted;
        /**
         * Mutable so setAvatar can update the working copy in place.
         */
        private Bitmap avatar;

        ChatSettings(String name, String description, String links, boolean limited, boolean publicAccess, Locale locale, boolean muted, Bitmap avatar) {
            this.name = name;
            this.description = description;
            this.links = links;
            this.limited = limited;
            this.publicAccess = publicAccess;
            this.locale = locale;
            this.muted = muted;
            this.avatar = avatar;
        }

        public Bitmap getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ChatSettings that = (ChatSettings)obj;
            // Description and links treat null and empty as equal: a null description against ""
            // compares equal, but "a" against "b" does not. The name, locale and avatar use
            // Objects.equals, and the booleans are compared directly.
            return this.limited == that.limited && publicAccess == that.publicAccess && muted == that.muted && Objects.equals(name, that.name) && ((TextUtils.isEmpty(description) && TextUtils.isEmpty(that.description)) || Objects.equals(description, that.description))
                && ((TextUtils.isEmpty(links) && TextUtils.isEmpty(that.links)) || Objects.equals(links, that.links)) && Objects.equals(locale, that.locale) && Objects.equals(avatar, that.avatar);
        }

        public String getLinks() {
            return links;
        }

        public String getName() {
            return name;
        }

        public boolean isLimited() {
            return limited;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, description, links, limited, publicAccess, locale, muted, avatar);
        }

        public boolean isPublic() {
            return publicAccess;
        }

        public void setAvatar(Bitmap avatar) {
            this.avatar = avatar;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }
    }
}
