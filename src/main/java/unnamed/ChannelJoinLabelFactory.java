package unnamed;

public class ChannelJoinLabelFactory {
    public Label createLabel(int channelType) {
        switch (channelType) {
            case 2:
                return new Label("Chat Group Join");
            case 3:
                return new Label("Chat Channel Join");
            default:
                return new Label("Chat Join");
        }
    }
}
