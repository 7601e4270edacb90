/*
 * Holds two fixed integer resource IDs; the second is one higher.
 */
package unnamed;

public abstract class ResourceIds {
   public static final int resourceId;
   public static final int nextResourceId;

   static {
      resourceId = 2131165325;
      nextResourceId = 2131165326;
   }
}
