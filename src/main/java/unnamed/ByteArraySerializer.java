/*
 * Serializes byte arrays as a sequence of byte elements, reporting the array length as the size
 * and writing each element through a CompositeWriter against the shared descriptor; INSTANCE is
 * the only instance.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ByteArraySerializer extends ArrayElementSerializer implements SerializerContract {
    public static final ByteArraySerializer INSTANCE = new ByteArraySerializer();

    private ByteArraySerializer() {
        super(ElementSerializers.forByte(ByteCompanion.INSTANCE));
    }

    @Override
    public int sizeOf(Object original) {
        return sizeOfBytes((byte[]) original);
    }

    @Override
    public void encodeTo(CompositeWriter encoder, Object composite, int index) {
        encodeBytes(encoder, (byte[]) composite, index);
    }

    protected int sizeOfBytes(byte[] $this$size) {
        Intrinsics.checkNotNullParameter($this$size, "<this>");
        return $this$size.length;
    }

    protected void encodeBytes(CompositeWriter encoder, byte[] content, int index) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(content, "content");
        // index acts as a count: elements 0 to index-1 are written, so an index above
        // content.length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < index; i++) {
            encoder.writeByteElement(getDescriptor(), i, content[i]);
        }
    }
}
