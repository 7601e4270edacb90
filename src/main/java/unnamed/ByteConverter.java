package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The bytes of a number, least significant first. */
public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
    }
}
