/*
 * Works on a my0.b list held in a message object at a given field offset, read with sr2.z and
 * stored with sr2.O. It merges one object's list into another's, calls r on a list, and returns a
 * list, replacing it through x when j0 returns false.
 */
package unnamed;

import java.util.List;

final class ListMerger implements x31 {
    static my0.b readList(Object message, long offset) {
        return (my0.b) sr2.z(message, offset);
    }

    @Override
    public void a(Object msg, Object oasr, long offset) {
        my0.b msgList = readList(msg, offset);
        my0.b oasrList = readList(oasr, offset);
        int mSize = msgList.size();
        int oSize = oasrList.size();
        // Example: sizes 3 and 2 append into msgList, first replaced by x(5) if j0 is false; if
        // msg's list is empty, oasr's list is stored into msg instead.
        if (mSize > 0 && oSize > 0) {
            if (!msgList.j0()) {
                msgList = msgList.x(mSize + oSize);
            }
            msgList.addAll(oasrList);
        }
        msgList = mSize > 0 ? msgList : oasrList;
        sr2.O(msg, offset, msgList);
    }

    @Override
    public void b(Object message, long offset) {
        readList(message, offset).r();
    }

    @Override
    public List c(Object message, long offset) {
        my0.b list = readList(message, offset);
        if (!list.j0()) {
            int size = list.size();
            // A list of size 0 is replaced by x(10), one of size 4 by x(8), and the replacement is
            // stored back before being returned.
            list = list.x(size == 0 ? 10 : size * 2);
            sr2.O(message, offset, list);
        }
        return list;
    }
}
