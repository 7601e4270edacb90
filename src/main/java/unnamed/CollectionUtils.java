/*
 * Adds no members; IterableUtils' static helpers are reachable through this name.
 */
package unnamed;

public abstract class CollectionUtils extends IterableUtils {
}
