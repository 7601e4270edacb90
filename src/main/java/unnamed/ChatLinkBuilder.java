package unnamed;

import net.syronix.channels.ChatDialog;

/** The web link of a chat: a public chat by its name, a private chat by its member's login. */
public final class ChatLinkBuilder {
    private static final String BASE = "https://www.portal.example/en/";

    private ChatLinkBuilder() {
    }

    public static String build(ChatDialog dialog, String login) {
        if (dialog.isPrivate()) {
            return BASE + "users/" + login;
        }
        return BASE + "channels/" + dialog.id;
    }
}
