package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class BaseList extends AbstractList implements List, CollectionMarker {
    protected BaseList() {
    }

    /**
     * remove(int) and size() are final and route to removeAt and sizeImpl, which subclasses
     * implement.
     */
    public abstract Object removeAt(int i);

    @Override
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return sizeImpl();
    }

    public abstract int sizeImpl();
}
