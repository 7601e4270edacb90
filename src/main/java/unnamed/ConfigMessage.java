/*
 * Holds a message with scalar fields, three strings and several ProtoList fields that each start
 * from ProtoMessageBase.emptyList(). One default instance is registered with ProtoMessageBase when
 * the class loads, and newBuilder derives builders from it through createBuilder. The static
 * access methods change the entries and values lists in place, and presence of two fields is kept
 * as bits in presenceFlags. dynamicMethod answers numbered requests from the base class with
 * message info, fresh instances, a builder or the shared default instance.
 */
package unnamed;

import java.util.List;

public final class ConfigMessage extends ProtoMessageBase implements ProtoMessageView {
    static final ConfigMessage DEFAULT_INSTANCE;
    private int presenceFlags;
    private long numericId;
    private int intValue;
    private boolean enabled;
    private String title = "";
    private ProtoList items = ProtoMessageBase.emptyList();
    ProtoList entries = ProtoMessageBase.emptyList();
    ProtoList values = ProtoMessageBase.emptyList();
    private String detail = "";
    private ProtoList elements = ProtoMessageBase.emptyList();
    private ProtoList records = ProtoMessageBase.emptyList();
    private String note = "";

    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessageBase.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    private ConfigMessage() {
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Replaces the entry at index. entry.getClass() throws NullPointerException on a null entry
     * before anything changes. If the current list reports it is not modifiable, it is first
     * swapped for ProtoMessageBase.mutableCopy, so the list it replaced is not written to.
     */
    static void access$800(ConfigMessage message, int index, ConfigEntry entry) {
        entry.getClass();
        ProtoList entries = message.entries;
        if (!entries.isModifiable()) {
            message.entries = ProtoMessageBase.mutableCopy(entries);
        }
        message.entries.set(index, entry);
    }

    /**
     * Clears values by pointing the field back at ProtoMessageBase.emptyList() rather than
     * emptying the existing list in place.
     */
    static void access$900(ConfigMessage message) {
        message.values = ProtoMessageBase.emptyList();
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    public final long getNumericId() {
        return this.numericId;
    }

    public final ConfigEntry getEntry(int i) {
        return (ConfigEntry) this.entries.get(i);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getNote() {
        return this.note;
    }

    /**
     * Returns the stored list object itself, so a reference taken before access$900 still shows
     * the old contents afterwards.
     */
    public final List getValuesList() {
        return this.values;
    }

    public final List getRecordsList() {
        return this.records;
    }

    public final List getElementsList() {
        return this.elements;
    }

    public final List getItemsList() {
        return this.items;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Presence is read from presenceFlags: bit value 2 here and 1 in hasFirstField, so flags of 3
     * mean both are set.
     */
    public final boolean hasSecondField() {
        return (this.presenceFlags & 2) != 0;
    }

    public final boolean hasFirstField() {
        return (this.presenceFlags & 1) != 0;
    }

    @Override
    protected final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Requests are matched on i - 1: i of 1 yields the byte 1, 3 the message info, 4 a new
        // instance, 5 a new builder and 6 the default instance; 2 and any other value yield null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The nested message classes ConfigElement, ConfigEntry, ConfigAttribute,
                // SettingsMessage and ConfigExtra are handed to newMessageInfo together with the
                // default instance.
                Object[] objects = {"", "", "", "", "", ConfigElement.class, "", ConfigEntry.class, "",
                        ConfigAttribute.class, "", "", "", SettingsMessage.class, "", ConfigExtra.class, ""};
                return ProtoMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getElementsCount() {
        return this.elements.size();
    }
}
