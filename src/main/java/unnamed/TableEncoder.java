/*
 * Writes selected bytes of a long, most significant first, each as two bytes taken from one lookup
 * table entry.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

abstract class TableEncoder extends EncoderBase {
    // Encodes the bytes of value from position 7 - hi down to 8 - lo, two output bytes per input byte.
    public static final void writeLongBytes(long value, byte[] dst, int off, int hi, int lo) {
        Intrinsics.checkNotNullParameter(dst, "dst");
        int first = 7 - hi;
        int last = 8 - lo;
        // When last exceeds first, nothing is written. With hi 0 and lo 8, first is 7 and last is
        // 0, so all eight bytes become 16 output bytes.
        if (last <= first) {
            int bytes = first;
            do {
                long shifted = value >> (bytes << 3);
                int b = (int) (shifted & 255);
                int l = ByteTables.encodedPairs()[b];
                byte high = (byte) (l >> 8);
                dst[off++] = high;
                byte low = (byte) l;
                dst[off++] = low;
                if (bytes == last) {
                    return;
                }

                --bytes;
            } while (true);
        }
    }
}
