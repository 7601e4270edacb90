/*
 * Abstract class implementing five interfaces, adding no members itself.
 */
package unnamed;

public abstract class MultiInterfaceBase implements ya2, cr0, yw1, qi0, ys0 {
}
