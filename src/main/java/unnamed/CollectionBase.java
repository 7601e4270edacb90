/*
 * Raw Collection base that also carries Kotlin's mapped-type marker.
 */
package unnamed;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class CollectionBase implements Collection, KMappedMarker {
}
