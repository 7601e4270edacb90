package unnamed;

/**
 * The chat server the user picked: 0 for automatic, otherwise its 1-based number in the scanned
 * list, stored under "Chat.ServerNumber".
 */
public class ServerPreference {
    private final SettingsStorage settings;

    public ServerPreference(SettingsStorage settings) {
        this.settings = settings;
    }

    public int getServerNumber() {
        return (int) settings.getLong("Chat.ServerNumber", 0);
    }
}
