package unnamed;

/** A result of the channel edit presenter for its screen: what happened, with an optional payload. */
public class ChannelEditMessage {
    public enum Text {
        UPDATES_SUCCESS, SHOW_SAVE_BUTTON, ERROR_TITLE_EMPTY, ERROR_WRONG_INVITE_LINK, ERROR_INVITE_LINK_DUPLICATE, ERROR_UNKNOWN
    }

    public final Text status;
    public final Object payload;

    private ChannelEditMessage(Text status, Object payload) {
        this.status = status;
        this.payload = payload;
    }

    public static ChannelEditMessage create(Text status) {
        return new ChannelEditMessage(status, null);
    }

    public static ChannelEditMessage createWithPayload(Text status, Object payload) {
        return new ChannelEditMessage(status, payload);
    }
}
