package unnamed;

import java.util.Collection;

/**
 * Declares no members, so a concrete subclass must implement all of Collection.
 */
public abstract class CollectionBase implements Collection, ReadOnlyMarker {
}
