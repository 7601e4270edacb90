package unnamed;

public class MessageLabelFactory {
    public Label createLabel(int channelType, boolean withFiles) {
        String kind = withFiles ? "File" : "Message";
        // Like ChatReadLabelFactory: types 2 and 3 name groups and channels, any other type a chat.
        switch (channelType) {
            case 2:
                return new Label("Chat Group " + kind + " Send");
            case 3:
                return new Label("Chat Channel " + kind + " Send");
            default:
                return new Label("Chat " + kind + " Send");
        }
    }
}
