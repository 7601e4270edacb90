/*
 * Casts each input to ng1 and calls zj1.b with the stored owner, the stored source, null and that
 * input.
 */
package unnamed;

public final class ProxyFunction implements vp0 {
    public final zj1 owner;
    public final bj1 source;
  public ProxyFunction(zj1 owner, bj1 source, zj1.a option) {
      this.owner = owner;
      this.source = source;
  }

  @Override
  public final Object j(Object input) {
      final ng1 it = (ng1) input;
      return zj1.b(this.owner, this.source, null, it);
  }
}
