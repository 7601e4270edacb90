package unnamed;

/**
 * Fetches the avatar of a dialog (id 0 for a user) from the engine into the bitmap cache.
 */
public class AvatarDownloadCommand extends ChatCommand {
    private final byte[] hash;

    public AvatarDownloadCommand(String url, long id, byte[] hash) {
        this.text = url;
        this.dialogId = id;
        this.hash = hash;
    }

    public String getUrl() {
        return text;
    }

    public long getId() {
        return dialogId;
    }

    public byte[] getHash() {
        return hash;
    }
}
