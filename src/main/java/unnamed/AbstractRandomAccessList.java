/*
 * Abstract base for modifiable, growable lists that advertise RandomAccess; its only constructor
 * passes false to AbstractModifiableList.
 */
package unnamed;

import java.util.RandomAccess;

abstract class AbstractRandomAccessList extends AbstractModifiableList
        implements ListSupport.GrowableList, RandomAccess, ListMarker {

    protected AbstractRandomAccessList() {
        super(false);
    }
}
