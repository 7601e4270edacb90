/*
 * Declares an interface that adds no members to those inherited from BaseCallback.
 */
package unnamed;

public interface ExtendedCallback extends BaseCallback {

}
