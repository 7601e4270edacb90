/*
 * Holds an encoding alphabet: its characters, a reverse table from ASCII character to index, and
 * chunk sizes derived from bitsPerChar. The public constructor builds the reverse table from the
 * characters. The private constructor derives bitsPerChar, charsPerChunk, bytesPerChunk and mask
 * from the array length. Equality and hashing depend only on the characters, not on the name.
 */
package unnamed;

import java.math.RoundingMode;
import java.util.Arrays;

final class EncodingAlphabet {
    final int bitsPerChar;
    final int charsPerChunk;
    final int bytesPerChunk;
    private final char[] chars;
    private final byte[] decodabet;
    private final boolean ignoreCase;
    final int mask;
    private final String name;
    private static byte[] buildDecodabet(char[] chars) {
        // The 128 slots cover ASCII. -1 marks a character outside the alphabet, and each alphabet
        // character maps to its index, so for chars {'A','B'} slot 'A' holds 0 and slot 'B' holds
        // 1.
        byte[] decodabet = new byte[128];
        Arrays.fill(decodabet, (byte) -1);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            Preconditions.d(c < 128, "Non-ASCII character: %s", c);
            Preconditions.d(decodabet[c] == -1, "Duplicate character: %s", c);
            decodabet[c] = (byte) i;
        }
        return decodabet;
    }

    EncodingAlphabet(String name, char[] chars) {
        this(name, chars, buildDecodabet(chars), false);
    }

    private EncodingAlphabet(String name, char[] chars, byte[] decodabet, boolean ignoreCase) {
        this.name = name;
        // Throws NullPointerException for a null array before anything else is derived.
        chars.getClass();
        this.chars = chars;
        int length;
        try {
            length = chars.length;
            this.bitsPerChar = IntMath.b(length, RoundingMode.UNNECESSARY);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Illegal alphabet length " + chars.length, e);
        }
        // With bitsPerChar 6 the trailing-zero count is 1, so a chunk is 4 characters and 3 bytes.
        // With 5 it is 0, giving 8 characters and 5 bytes.
        int gcd = Integer.numberOfTrailingZeros(this.bitsPerChar);
        this.charsPerChunk = 1 << (3 - gcd);
        this.bytesPerChunk = this.bitsPerChar >> gcd;
        // Length minus one; for 64 characters that is 63.
        this.mask = length - 1;
        this.decodabet = decodabet;
        boolean[] validPadding = new boolean[this.charsPerChunk];
        for (int i = 0; i < this.bytesPerChunk; i++) {
            validPadding[IntMath.divide(i * 8, this.bitsPerChar, RoundingMode.CEILING)] = true;
        }
        this.ignoreCase = ignoreCase;
    }

    static char[] getAlphabetChars(EncodingAlphabet alphabet) {
        return alphabet.chars;
    }

    final char charAt(int i) {
        return this.chars[i];
    }

    /**
     * True for any ASCII character present in the reverse table; characters at or above 128 return
     * false without indexing.
     */
    public final boolean isPaddingChar(char charValue) {
        return charValue < this.decodabet.length && this.decodabet[charValue] != -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof EncodingAlphabet) {
            EncodingAlphabet that = (EncodingAlphabet) o;
            return Arrays.equals(this.chars, that.chars);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.chars) + 1237;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
