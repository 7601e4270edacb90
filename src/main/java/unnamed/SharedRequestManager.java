/*
 * Process-wide lazy holder of one RequestClient, created under the instance lock on first request.
 */
package unnamed;

import android.content.Context;

public class SharedRequestManager {
   private static final SharedRequestManager INSTANCE = new SharedRequestManager();
   private RequestClient manager = null;

   // Lazily creates the client, preferring the application context.
   public final synchronized RequestClient getOrCreate(Context context) {
      if (this.manager == null) {
         Context usingContext = context;
         // Only the first caller's context matters and later contexts are ignored; the application
         // context is preferred so the client does not keep a shorter-lived context.
         if (context.getApplicationContext() != null) {
            usingContext = context.getApplicationContext();
         }

         this.manager = new RequestClient(usingContext);
      }

      return this.manager;
   }

   public static RequestClient from(Context context) {
      return INSTANCE.getOrCreate(context);
   }
}
