/*
 * Wraps a native AES routine: encrypt passes the string's default-charset bytes, their count and
 * length as the enckey argument. toHex renders bytes as lowercase two-digit hex and returns null
 * for null.
 */
package net.syronix.channels;

public class CryptUtil {
    public static byte[] encrypt(String text, int length) {
        CryptUtil util = new CryptUtil();
        return util.encryptAES(text.getBytes(), text.getBytes().length, length);
    }

    public native byte[] encryptAES(byte[] in, int inLength, int enckey);

    public static String toHex(byte[] bytes) {
        if (bytes == null) return null;

        StringBuilder ret = new StringBuilder();
        for (byte nB : bytes)
            ret.append(String.format("%02x", nB & 0xFF));

        return ret.toString();
    }
}
