/*
 * Anything that exposes a numeric id through getId.
 */
package unnamed;

public interface IdentifiedMessage {
    long getId();
}
