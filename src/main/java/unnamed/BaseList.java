/*
 * Abstract mutable list whose final remove(int) and size() route to removeAt and sizeImpl, so
 * subclasses supply those two hooks instead.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class BaseList extends AbstractList implements List, KMutableList {
    protected BaseList() {
    }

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
