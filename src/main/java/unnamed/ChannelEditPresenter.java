/*
 * Drives a channel edit form and reports through one LiveData of ChannelEditMessage values. The
 * screen passes the unedited values to setState and the chat to withChat. After that,
 * updateSaveButton compares the current form with the original to show or hide the save button.
 * saveChanges validates the title and invite link before sending the avatar and fields to
 * ChatManager. While the observing lifecycle is resumed, two Publisher listeners turn update and
 * invite events into success or error messages on the same LiveData.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.Publisher;

public class ChannelEditPresenter extends CloseableViewModel implements DefaultLifecycleObserver {

    public ChannelEditPresenter(ChatManager chatRepository, ChatNotifier router) {
        this.chatRepository = chatRepository;
        this.router = router;
    }

    /**
     * Snapshot of the form's values: one copy is kept as the original, and copies built from the
     * form are compared against it with equals.
     */
    public static class ChannelEditState {
        private final long chatId;
        private final String title;
        private final String description;
        private final String rules;
        private final String inviteLink;

        private final boolean isPublic;
        private final boolean isHidden;
        private int memberLimit;
        private Bitmap avatar;

        public ChannelEditState(long chatId, String title, String description, String rules,
                                String inviteLink, boolean isPublic, boolean isHidden, int memberLimit, Bitmap avatar) {
            this.chatId = chatId;
            this.title = title;
            this.description = description;
            this.rules = rules;
            this.inviteLink = inviteLink;
            this.isPublic = isPublic;
            this.isHidden = isHidden;
            this.memberLimit = memberLimit;
            this.avatar = avatar;
        }

        /**
         * For description, rules and inviteLink, null and empty count as the same, so a field that
         * was null and is now an empty box still counts as unchanged. Title is compared exactly.
         * For example, description null against "" is equal, but title null against "" is not.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChannelEditState state = (ChannelEditState) o;
            return isPublic == state.isPublic && isHidden == state.isHidden &&
                    Long.valueOf(chatId).equals(state.chatId) &&
                    Objects.equals(title, state.title) &&
                    (TextUtils.isEmpty(description) && TextUtils.isEmpty(state.description) ||
                            Objects.equals(description, state.description)) &&
                    (TextUtils.isEmpty(rules) && TextUtils.isEmpty(state.rules) ||
                            Objects.equals(rules, state.rules)) &&
                    (TextUtils.isEmpty(inviteLink) && TextUtils.isEmpty(state.inviteLink) ||
                            Objects.equals(inviteLink, state.inviteLink)) &&
                    Integer.valueOf(memberLimit).equals(state.memberLimit) &&
                    Objects.equals(avatar, state.avatar);
        }

        @Override
        public int hashCode() {
            return Objects.hash(chatId, title, description, rules, inviteLink, isPublic, isHidden,
                    memberLimit, avatar);
        }
    }

    private ItemSource stateLiveData = new ItemSource();
    /**
     * Null until setState runs, and updateSaveButton dereferences it.
     */
    private ChannelEditState originalState;
    private ChatNotifier router;
    private ChatManager chatRepository;
    private ChatDialog chat;

    /**
     * The link starts with a letter, followed by 4 to 63 letters, digits, underscores or hyphens,
     * so 5 to 64 characters in all. "ab_12" matches, "abcd" is too short and "1abcd" starts with a
     * digit.
     */
    private static final Pattern INVITE_LINK_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{4,63}$");

    /**
     * Kept in a field so subscribe and unsubscribe receive the same object; writing
     * this::onUpdateEvent at each call would create a new object every time.
     */
    private final ChatEventListener onUpdateListener = this::onUpdateEvent;

    private final ChatEventListener onInviteListener = this::onInviteEvent;

    private void onUpdateEvent(int type, int flags, Object value) {
        // Only this type and flags pair produces a success message; every other update event is
        // ignored.
        if (type == 1 && flags == 30) {
            stateLiveData.setValue(ChannelEditMessage.create(ChannelEditMessage.Text.UPDATES_SUCCESS));
        }
    }

    private void onInviteEvent(int code, int type, Object value) {
        // The one checked code becomes a duplicate-link error and every other code an unknown
        // error, so each invite event posts an error message.
        if (code == -13) {
            stateLiveData.setValue(ChannelEditMessage.create(ChannelEditMessage.Text.ERROR_INVITE_LINK_DUPLICATE));
        } else {
            stateLiveData.setValue(ChannelEditMessage.create(ChannelEditMessage.Text.ERROR_UNKNOWN));
        }
    }

    /**
     * Removes both listeners that onResume added, so events published while the screen is not
     * resumed post no messages.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        Publisher.unsubscribe(1020, onUpdateListener);
        Publisher.unsubscribe(1041, onInviteListener);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        Publisher.subscribe(1020, onUpdateListener);
        Publisher.subscribe(1041, onInviteListener);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    // Public methods

    public Locale getLocale(int position) {
        return LanguageCodes.localeFor(position);
    }

    public LiveData getLiveData() {
        return stateLiveData;
    }

    public void updateSaveButton(final ChannelEditState lastState) {
        // setState must have run first. The flag is posted on every call and is true when any
        // field differs under ChannelEditState.equals.
        boolean isEdited = !originalState.equals(lastState);
        stateLiveData.setValue(ChannelEditMessage.createWithPayload(
                ChannelEditMessage.Text.SHOW_SAVE_BUTTON, isEdited));
    }

    public void saveChanges(final ChannelEditState state) {
        // The && stops after a failed title check, so at most one validation error is posted per
        // save. The link is checked only for a non-empty title, and nothing is sent unless both
        // checks pass.
        if (validateTitle(state.title) &&
                validateLink(state.inviteLink)) {
            chatRepository.saveAvatar(state.chatId, state.avatar);
            chatRepository.updateDialog(state.chatId,
                    state.title,
                    state.isHidden,
                    state.isPublic,
                    false,
                    state.description,
                    state.rules,
                    state.inviteLink,
                    state.memberLimit);
        }
    }

    public void setState(final ChannelEditState originalState) {
        this.originalState = originalState;
    }

    /**
     * Returns this for chaining; validateLink, and through it saveChanges, needs the chat set
     * here.
     */
    public ChannelEditPresenter withChat(ChatDialog chat) {
        this.chat = chat;
        return this;
    }

    // Validators

    public boolean validateLink(CharSequence link) {
        boolean isValid = true;
        // Only channels have their link checked; for any other chat isValid stays true.
        if (chat.isChannel()) {
            // An empty or null link is accepted, so the link can be cleared; anything else must
            // match INVITE_LINK_PATTERN in full.
            isValid = TextUtils.isEmpty(link) || INVITE_LINK_PATTERN.matcher(link).matches();
        }
        if (!isValid) {
            stateLiveData.setValue(ChannelEditMessage.create(ChannelEditMessage.Text.ERROR_WRONG_INVITE_LINK));
        }
        return isValid;
    }

    public boolean validateTitle(CharSequence title) {
        // TextUtils.isEmpty counts null as empty, so both null and "" fail and post
        // ERROR_TITLE_EMPTY.
        boolean isValid = !TextUtils.isEmpty(title);
        if (!isValid) {
            stateLiveData.setValue(ChannelEditMessage.create(ChannelEditMessage.Text.ERROR_TITLE_EMPTY));
        }
        return isValid;
    }
}
