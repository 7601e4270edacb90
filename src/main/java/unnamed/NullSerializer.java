/*
 * Singleton serializer over the default field descriptor whose two operations validate the value
 * and then throw.
 */
package unnamed;

public final class NullSerializer extends SerializerBase implements ValueSerializer {
    public static final NullSerializer INSTANCE = new NullSerializer();

    private NullSerializer() {
        super(FieldDescriptors.forType(FieldTypes.DEFAULT));
    }

    @Override
    public final int getSerializedSize(Object value) {
        NullValues.checkValue(value);
        // throw null raises a NullPointerException, so this method never returns normally.
        throw null;
    }

    @Override
    public final void writeValue(ValueWriter writer, Object value, int index) {
        NullValues.checkValue(value);
        throw null;
    }
}
