/*
 * Keeps one shared it2 instance, built on the first getInstance call and returned unchanged by
 * every later call.
 */
package unnamed;

public abstract class DefaultInstanceHolder {
   private static DefaultInstanceHolder instance;

   // Lazily creates the shared default instance.
   public static DefaultInstanceHolder getInstance() {
      DefaultInstanceHolder holder = instance;
      if (holder == null) {
         holder = new it2();
         instance = holder;
      }

      return holder;
   }
}
