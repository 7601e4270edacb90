/*
 * Marker interface that adds no members to kq0.
 */
package unnamed;

public interface EventSource extends kq0 {

}
