/*
 * Drives a form for creating a channel: name, description, tags, an optional encryption key,
 * language, avatar and a member list. The constructor binds views, wires listeners and then fills
 * the member adapter from MemberStore. Typing a name regenerates a default avatar after a pause,
 * and the avatar, language and member dialogs feed back through callbacks. Submit validates the
 * inputs and builds a Channel. It then passes the Channel, the avatar bitmap and parallel
 * member-id and rights lists to ChatManager.createGroupChat.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ViewHolderBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ChannelCreateView extends ViewHolderBase implements BitmapReceiver {

	private ChatManager channelRepository;
	private LocaleProvider localeResolver;
	private CancelCallback saveListener;
	/**
	 * Kept as one instance so that removeCallbacks can cancel the pending post before a new one is
	 * scheduled.
	 */
	private Runnable imageUpdater = this::updateAvatarIfEmpty;
	private MemberStore itemSource;

	private RecyclerView itemList;
	private MemberAdapter itemAdapter;
	private EditText descriptionInput;
	private EditText tagsInput;
	private EditText keyInput;
	private SwitchCompat encryptSwitch;
	private View submitButton;
	private Locale selectedLocale = null;
	private EditText nameInput;
	private ViewGroup optionsContainer;
	private TextView languageView;
	private ImageView avatarView;

	/**
	 * A letter followed by 4 to 63 letters, digits, underscores or hyphens, so 5 to 64 characters
	 * in all: "a1234" matches, while "a123" and "1abcd" do not. Used only for the encryption key.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{4,63}$");

	public ChannelCreateView(Context context, Activity activity, View view, ChatManager channelRepository, LocaleProvider localeResolver, MemberStore itemSource) {
		super(activity, context, view);
		this.channelRepository = channelRepository;
		this.localeResolver = localeResolver;
		this.itemSource = itemSource;
		init();
	}

	/**
	 * Only an AvatarDrawable yields a bitmap; the placeholder resource or an empty view gives
	 * null, which callers treat as no avatar set.
	 */
	private Bitmap getAvatarBitmap() {
		if (avatarView.getDrawable() instanceof AvatarDrawable)
			return ((AvatarDrawable) avatarView.getDrawable()).getBitmap();
		return null;
	}

	private String localeName(Locale locale) {
		if (locale == null)
			locale = localeResolver.getDefault();
		return localeResolver.getDisplayName(locale);
	}

	/**
	 * Order matters: bindViews creates itemAdapter in setupList, so loadItems would hit a null
	 * adapter if it ran first.
	 */
	private void init() {
		bindViews();
		loadItems();
	}

	private void setupList() {
		itemList = (RecyclerView) findView(ChatResIds.membersList);
		itemList.setItemAnimator(null);
		itemAdapter = (new MemberAdapter(channelRepository))
				.setOnRoleClick(role -> showItemDialog((ChatMember.MemberRole) role));
		itemList.setAdapter(itemAdapter);
	}

	private void bindViews() {
		avatarView = (ImageView) findView(ChatResIds.avatarImage);
		nameInput = (EditText) findView(ChatResIds.nameEdit);
		descriptionInput = (EditText) findView(ChatResIds.descriptionEdit);
		tagsInput = (EditText) findView(ChatResIds.tagsEdit);
		optionsContainer = (ViewGroup) findView(ChatResIds.optionsContainer);
		keyInput = (EditText) findView(ChatResIds.keyEdit);
		encryptSwitch = (SwitchCompat) findView(ChatResIds.encryptSwitch);
		submitButton = findView(ChatResIds.submitButton);
		languageView = (TextView) findView(ChatResIds.languageText);
		languageView.setText(localeName(selectedLocale));
		nameInput.addTextChangedListener(new NameWatcher(this));
		avatarView.setOnClickListener(this::onAvatarClick);
		encryptSwitch.setOnCheckedChangeListener(this::onEncryptToggled);
		languageView.setOnClickListener(this::onLanguageClick);
		submitButton.setOnClickListener(this::onSubmitClick);
		setupList();
	}

	/**
	 * Debounces name edits: each change cancels the pending update and reposts it, so the avatar
	 * is regenerated once the name has stayed unchanged for 400 ms. The text argument is unused.
	 */
	private void scheduleAvatarUpdate(String str) {
		nameInput.removeCallbacks(imageUpdater);
		nameInput.postDelayed(imageUpdater, 400);
	}

	private void onAvatarClick(View view) {
		handleAvatarClick();
	}

	private void onEncryptToggled(CompoundButton button, boolean checked) {
		ViewAnimations.animateLayout(optionsContainer, 200);
		setViewVisible(optionsContainer, checked);
	}

	private void onLanguageClick(View view) {
		openLanguageDialog(selectedLocale);
	}

	private void onSubmitClick(View view) {
		submit();
	}

	public static void onNameTextChanged(ChannelCreateView self, String str) {
		self.scheduleAvatarUpdate(str);
	}

	/**
	 * Keeps an image that is already set and builds a generated avatar only when there is none.
	 */
	private void updateAvatarIfEmpty() {
		if (getAvatarBitmap() == null) {
			generateDefaultAvatar();
		}
	}

	private void applyItems(List items) {
		itemAdapter.setItems(items);
	}

	/**
	 * Item 0 is the choose-image entry and hands off to the save listener. Item 1 removes the
	 * image by regenerating the default avatar.
	 */
	private void onAvatarSourceChosen(DialogInterface dialog, int which) {
		if (which == 0) {
			if (saveListener != null) {
				saveListener.invoke();
			}
			return;
		}
		generateDefaultAvatar();
	}

	private void onLanguageResult(LanguageItem data) {
		setLocale(data.getLocale());
	}

	private void loadItems() {
		List items = itemSource.getMembers();
		itemAdapter.setItems(items);
	}



	/**
	 * With an avatar set, the user is offered choose or remove; without one, image choice starts
	 * at once if a listener was registered.
	 */
	private void handleAvatarClick() {
		if (getAvatarBitmap() != null) {
			showAvatarDialog();
		} else if (saveListener != null) {
			saveListener.invoke();
		}
	}

	private void submit() {
		// The && short-circuits, so the key is checked and flagged only once the name is
		// non-empty.
		if (validateName() && validateEncryptionKey()) {
			boolean encrypt = encryptSwitch.isChecked();
			String name = nameInput.getText().toString();
			String desc = descriptionInput.getText().toString();
			List<URI> tags = parseUriList(tagsInput.getText().toString());
			String key = encrypt ? keyInput.getText().toString() : "";
			Bitmap avatarBitmap = getAvatarBitmap();
			Locale locale = selectedLocale != null ? selectedLocale : localeResolver.getDefault();
			Channel channel = new Channel(name, desc, encrypt, tags, key, locale);
			List<Long> recipients = new ArrayList<>();
			List<Long> rights = new ArrayList<>();

			// Only members whose state is 2 are sent. Recipients and rights are parallel lists, so
			// each rights entry sits at the same index as its member id.
			List<ChatMember> allItems = new ArrayList<>();
			Iterator<ChatMember> iterator = itemAdapter.getItems().iterator();
			while (iterator.hasNext()) {
				ChatMember member = iterator.next();
				if (member.getState() == 2) {
					allItems.add(member);
				}
			}
			for (ChatMember member : allItems) {
				if (member.getState() == 2) {
					recipients.add(member.id);
					// Permission mask sent for each member's role
					switch (member.getRole()) {
						case ADMIN:
							rights.add(7L);
							break;
						case MODERATOR:
							rights.add(3L);
							break;
						case WRITER:
							rights.add(1L);
							break;
						default:
							rights.add(0L);
							break;
					}
				}
			}
			channelRepository.createGroupChat(channel, avatarBitmap, recipients, rights);
		}
	}

	/**
	 * An empty name shows the placeholder resource. Otherwise an AvatarDrawable is built from the
	 * full name and NameFormatter's short form.
	 */
	private void generateDefaultAvatar() {
		if (nameInput.getText().toString().isEmpty()) {
			avatarView.setImageResource(Drawables.avatarPlaceholder);
			return;
		}
		String name = nameInput.getText().toString();
		String topic = NameFormatter.shortName(name);
		AvatarDrawable drawable = new AvatarDrawable(context, topic, name, null);
		drawable.prepare();
		avatarView.setImageDrawable(drawable);
	}

	/**
	 * Before views are bound, the locale is stored as given, possibly null. Afterwards, null is
	 * replaced by the default before the label is updated.
	 */
	private void setLocale(Locale locale) {
		selectedLocale = locale;
		if (languageView == null) {
			return;
		}
		if (selectedLocale == null) {
			selectedLocale = localeResolver.getDefault();
		}
		languageView.setText(localeName(selectedLocale));
	}

	private void showItemDialog(ChatMember.MemberRole role) {
		// The current adapter items seed the picker, and its result replaces the whole list.
		ChatMembersDialog dialog = new ChatMembersDialog()
				.setChatId(-1L)
				.setRole(role)
				.setInitialUsers(itemAdapter.getItems())
				.setCallback(res -> applyItems((List) res));
		showDialog(dialog);
	}

	private void showAvatarDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(new CharSequence[]{context.getString(ChatStrings.chooseImage), context.getString(ChatStrings.removeImage)}, this::onAvatarSourceChosen);
		builder.show();
	}

	private void openLanguageDialog(Locale locale) {
		// The locale's string form, or null when none is chosen, becomes the query for the
		// language list.
		String langCode = locale == null ? null : locale.toString();
		ItemListFragment dialog = new ItemListFragment()
				.setQuery(langCode)
				.setCallback(res -> onLanguageResult((LanguageItem) res));
		showDialog(dialog);
	}

	/**
	 * Splits on spaces and commas, ignores empty runs and keeps only tokens URI.create accepts:
	 * "a.com, b c" yields a.com, b and c. Null input gives an empty list.
	 */
	private List parseUriList(String str) {
		List uris = new ArrayList<>();
		if (str != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c == ' ' || c == ',') {
					if (builder.length() > 0) {
						try {
							URI uri = URI.create(builder.toString());
							uris.add(uri);
						} catch (Exception e) {
							// skip entries that are not valid URIs
						} finally {
							// Reset in finally so that a rejected token does not carry into the
							// next one.
							builder = new StringBuilder();
						}
					}
				} else {
					builder.append(c);
				}
			}
			// The last token has no trailing separator, so it is flushed here.
			if (builder.length() > 0) {
				try {
					URI uri = URI.create(builder.toString());
					uris.add(uri);
				} catch (Exception e) {
					// skip entries that are not valid URIs
				}
			}
		}
		return uris;
	}

	private boolean validateEncryptionKey() {
		Editable keyText = keyInput.getText();
		boolean encrypt = encryptSwitch.isChecked();
		// Passes when encryption is off or the key is empty; only a non-empty key with encryption
		// on must match NAME_PATTERN.
		boolean isValid = !encrypt || TextUtils.isEmpty(keyText) || NAME_PATTERN.matcher(keyText).matches();
		if (!isValid) {
			keyInput.setError(getString(ChatStrings.invalidKey));
		}
		return isValid;
	}

	private boolean validateName() {
		boolean isValid = !TextUtils.isEmpty(nameInput.getText());
		if (!isValid) {
			nameInput.setError(getString(ChatStrings.emptyName));
		}
		return isValid;
	}

	public ChannelCreateView setSaveListener(CancelCallback result) {
		saveListener = result;
		return this;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		// The delivered bitmap is wrapped and prepared before display, replacing whatever avatar
		// is shown.
		AvatarDrawable drawable = new AvatarDrawable(context, bitmap);
		drawable.prepare();
		avatarView.setImageDrawable(drawable);
	}

	@Override
	protected int getViewId() {
		return ChatResIds.channelCreateLayout;
	}
}
