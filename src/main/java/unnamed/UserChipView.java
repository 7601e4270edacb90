/*
 * A text view that shows a chat user's display name with the user's avatar to the left of it. The
 * constructor sets only spacing and alignment, so the view stays empty until setUser fills it.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;

/**
 * A picked member: the user's avatar and name; the view's tag is the user.
 */
public class UserChipView extends AppCompatTextView {
    private final ChatManager chatManager;

    public UserChipView(Activity activity, ChatManager chatManager) {
        super(activity);
        this.chatManager = chatManager;
        // 6 dp converted to pixels for this display is used both as padding and as the gap between
        // the avatar and the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setCompoundDrawablePadding(padding);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setUser(ChatUser user) {
        setTag(user);
        setText(UserNames.displayName(user));
        AvatarDrawable avatar = AvatarFactory.create(getContext(), chatManager, user);
        // The avatar is a square twice the text size: 14 px text gives 28 px. The size is
        // truncated to an int before it is doubled.
        int size = (int) getTextSize() * 2;
        avatar.setBounds(0, 0, size, size);
        setCompoundDrawables(avatar, null, null, null);
    }
}
