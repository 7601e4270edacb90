/*
 * Holds constant default flags, each zero, and one-element attribute id arrays; the primary and
 * secondary arrays hold the same id.
 */
package unnamed;

public abstract class AttrIds {
    public static final int defaultFlagB = 0;
    public static final int defaultFlagD = 0;
    public static final int defaultFlagF = 0;
    public static final int[] attrIdsPrimary = {16842755};
    public static final int[] attrIdsSecondary = {16842755};
    public static final int[] attrIdsTertiary = {2130968989};
}
