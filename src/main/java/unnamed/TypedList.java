/*
 * List with a raw-list view, byte-sequence insertion and indexed item access.
 */
package unnamed;

import java.util.List;

public interface TypedList extends List {
    List asList();

    void addItem(ByteSequence bytes);

    Object getItem(int i);
}
