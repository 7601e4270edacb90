/*
 * Singleton serializer for kotlin.UInt whose descriptor is an inline descriptor over the built-in
 * Int serializer, so a UInt is described as an Int.
 */
package unnamed;

public final class UIntSerializer implements KSerializer {
    public static final UIntSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        INSTANCE = new UIntSerializer();
        descriptor = InlineDescriptors.create("kotlin.UInt", BuiltinSerializers.serializer(IntCompanion.INSTANCE));
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private UIntSerializer() {}

    @Override
    public SerialDescriptor getDescriptor() {
        return UIntSerializer.descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        UIntBox.unbox(value);
        throw null;
    }
}
