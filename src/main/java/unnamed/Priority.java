/*
 * Three priority levels; ordinal() follows declaration order, so DEFAULT is zero.
 */
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;
}
