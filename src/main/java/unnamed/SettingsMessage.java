/*
 * Message with presence flags, a nested SettingsDetails and a list of items, sharing one default
 * instance registered when the class loads; builders and instances come from dynamicMethod.
 */
package unnamed;

import java.util.List;

public final class SettingsMessage extends ProtoMessageBase implements ProtoMessageView {

    static final SettingsMessage DEFAULT_INSTANCE;

    private int presenceFlags;
    private SettingsDetails details;
    private ProtoList items = ProtoMessageBase.emptyList();

    static {
        SettingsMessage defaultInstance = new SettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessageBase.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }

    private SettingsMessage() {
    }

    public final List getItemsList() {
        return this.items;
    }

    /**
     * A null details field is replaced by SettingsDetails.getDefaultInstance().
     */
    public final SettingsDetails getDetails() {
        SettingsDetails details = this.details;
        return details == null ? SettingsDetails.getDefaultInstance() : details;
    }

    @Override
    protected final Object dynamicMethod(int i, Object obj, Object obj2) {
        // i of 1 gives the byte 1, 3 message info naming SettingsItem, 4 a new message, 5 a new
        // builder and 6 the default instance; 2 and anything else give null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", SettingsItem.class, ""};
                return ProtoMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new SettingsMessage();
            case 4:
                return new SettingsMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
