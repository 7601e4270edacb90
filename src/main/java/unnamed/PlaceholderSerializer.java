/*
 * Singleton exposed through INSTANCE and built once by a private constructor. The constructor
 * passes a value derived from ComparableBase.Companion to the superclass.
 */
package unnamed;

/**
 * Serializer for [ComparableBase] that can be accessed as an object.
 */
public final class PlaceholderSerializer extends lu1 implements ViewModelStoreProvider {
    public static final PlaceholderSerializer INSTANCE = new PlaceholderSerializer();

    private PlaceholderSerializer() {
        super(gg.x(ComparableBase.Companion));
    }

    @Override
    public int e(Object value) {
        kn2.a(value);
        throw null;
    }

    @Override
    public void f(r20 encoder, Object value, int size) {
        kn2.a(value);
        throw null;
    }
}
