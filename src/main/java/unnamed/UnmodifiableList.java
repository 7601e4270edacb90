/*
 * Read-only list view over a RawStringList. Reads and size pass through to the delegate, and
 * iterators wrap this view. The mutating addChunk throws, as do the AbstractList mutators that are
 * not overridden here.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableList extends AbstractList implements RandomAccess, RawStringList {
    private final RawStringList delegate;

    public UnmodifiableList(RawStringList delegate) {
        this.delegate = delegate;
    }

    static RawStringList delegateOf(UnmodifiableList list) {
        return list.delegate;
    }

    @Override
    public final void addChunk(ByteChunk chunk) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final List asList() {
        return this.delegate.asList();
    }

    @Override
    public final RawStringList unmodifiable() {
        // Already read-only, so no new wrapper is made.
        return this;
    }

    @Override
    public final Object get(int index) {
        // Requires the delegate to be a StringArrayList; any other RawStringList makes this cast
        // throw ClassCastException.
        return ((StringArrayList) this.delegate).get(index);
    }

    @Override
    public final Iterator iterator() {
        return new UnmodifiableIterator(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new UnmodifiableListIterator(this, index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    @Override
    public final Object getRaw(int index) {
        return this.delegate.getRaw(index);
    }
}
