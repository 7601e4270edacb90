/*
 * Exposes one boolean feature flag, read from a flag store under a fixed key and defaulting to
 * false.
 */
package unnamed;

public final class ClickIdentifierFlag implements gu3 {
   public static final qo3 clickIdentifierControlFlag;

   static {
      clickIdentifierControlFlag = new fo3(xn3.a("com.google.android.gms.measurement")).a().f("measurement.client.click_identifier_control.dev", false);
   }

   @Override
   public final boolean a() {
      return (Boolean)clickIdentifierControlFlag.b();
   }
}
