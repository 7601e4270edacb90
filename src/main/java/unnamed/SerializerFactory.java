/*
 * Builds a named gx0 descriptor around an hr0 stub whose only real data is the given primitive
 * serializer; its a and c calls always throw IllegalStateException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class SerializerFactory {
   public static final ea2 createNamedSerializer(String name, d11 primitiveSerializer) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(primitiveSerializer, "primitiveSerializer");
      return new gx0(name, new hr0() {
         @Override
         public ea2 a() {
            throw new IllegalStateException("unsupported");
         }

         @Override
         public d11[] b() {
            // Delegates to the default implementation in hr0.a.
            return hr0.a.a(this);
         }

         @Override
         public void c(gf0 encoder, Object value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            throw new IllegalStateException("unsupported");
         }

         @Override
         public d11[] d() {
            // A fresh one-element array is built on each call.
            return new d11[]{primitiveSerializer};
         }
      });
   }
}
