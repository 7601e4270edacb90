package unnamed;

public abstract class SerializerFactory {
   public static final ea2 createNamedSerializer(String name, d11 primitiveSerializer) {
      ny0.e(name, "name");
      ny0.e(primitiveSerializer, "primitiveSerializer");
      return new gx0(name, new hr0() {
         @Override
         public ea2 a() {
            throw new IllegalStateException("unsupported");
         }

         @Override
         public d11[] b() {
            return hr0.a.a(this);
         }

         @Override
         public void c(gf0 encoder, Object value) {
            ny0.e(encoder, "encoder");
            throw new IllegalStateException("unsupported");
         }

         @Override
         public d11[] d() {
            return new d11[]{primitiveSerializer};
         }
      });
   }
}
