/*
 * Adapts an iterator of strings, wrapping each element in a new StringValue; next fails with
 * ClassCastException for non-string elements.
 */
package unnamed;

import java.util.Iterator;

final class WrappingIterator implements Iterator {
    final Iterator iterator;

    WrappingIterator(Iterator iterator2) {
        this.iterator = iterator2;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return new StringValue((String) this.iterator.next());
    }
}
