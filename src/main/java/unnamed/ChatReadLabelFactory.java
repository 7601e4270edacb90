/*
 * Maps a chat channel type code to a Label for a read event: type 2 gets the group name, type 3
 * the channel name, and every other code, including 0 and 1, gets the plain message name.
 */
package unnamed;

public class ChatReadLabelFactory {
    public Label createLabel(int channelType) {
        String baseName;

        switch (channelType) {
            case 0:
            case 1:
                baseName = "Chat Message Read";
                break;
            case 2:
                baseName = "Chat Group Message Read";
                break;
            case 3:
                baseName = "Chat Channel Message Read";
                break;
            default:
                baseName = "Chat Message Read";
                break;
        }
        return new Label(baseName);
    }
}
