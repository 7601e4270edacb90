/*
 * Wraps a Bundle as screen arguments for one chat, keeping the chat ID under "chat_id" and setting
 * the screen type to CHAT.
 */
package unnamed;

import android.os.Bundle;

public class ChatArguments extends ScreenArguments {

    public ChatArguments(final long chatId) {
        this(new Bundle());
        bundle.putLong("chat_id", chatId);
        setScreen(ScreenType.CHAT);
    }

    public long getChatId() {
        // Bundle.getLong yields 0 when "chat_id" is absent, for example for arguments built from a
        // Bundle without that key.
        return bundle.getLong("chat_id");
    }

    public ChatArguments(Bundle args) {
        super(args);
    }

}
