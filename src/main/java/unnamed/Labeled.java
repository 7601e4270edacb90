/*
 * Contract for objects that report a label string through getLabel.
 */
package unnamed;

public interface Labeled {

    String getLabel();
}
