/*
 * Builder over EntryList starting from its default instance. Before the first change after a
 * build, addEntry calls copyOnWrite and clears isBuilt, then hands the built ListEntry to
 * EntryList.access$800.
 */
package unnamed;

public final class EntryListBuilder extends ProtoBuilderBase implements ProtoMessageView {
    EntryListBuilder(EntryListAccess access) {
        super(EntryList.DEFAULT_INSTANCE);
    }

    public final EntryListBuilder addEntry(ListEntryBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EntryList.access$800((EntryList) instance, (ListEntry) builder.build());
        return this;
    }

    public final ListEntry getEntry(int i) {
        return ((EntryList) instance).getEntry(i);
    }

}
