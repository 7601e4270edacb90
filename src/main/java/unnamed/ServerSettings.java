package unnamed;

/**
 * The chat server the user picks: 0 for automatic, else the number of the server (1 to 4).
 */
public class ServerSettings extends ServerPreference {
    private final SettingsStorage settings;

    public ServerSettings(SettingsStorage settings) {
        super(settings);
        this.settings = settings;
    }

    public int getServerIndex() {
        return getServerNumber();
    }

    public void setServerIndex(int index) {
        settings.putLong("Chat.ServerNumber", index);
    }
}
