package unnamed;

import android.os.Bundle;

public class ChatArguments extends ScreenArguments {

    public ChatArguments(final long chatId) {
        this(new Bundle());
        bundle.putLong("CHAT_ID", chatId);
        setScreen(ScreenType.CHAT);
    }

    public long getChatId() {
        return bundle.getLong("CHAT_ID");
    }

    public ChatArguments(Bundle args) {
        super(args);
    }

}
