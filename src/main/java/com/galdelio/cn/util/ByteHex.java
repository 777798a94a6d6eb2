/*
 * Converts between byte arrays and hex text, and reads fields out of card and encryptor replies.
 * An instance wraps one byte array, built from hex text or by copying bytes. The static helpers
 * wrap that for one-off conversions and status checks.
 */
package com.galdelio.cn.util;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Bytes and their hex text. toString() gives upper-case hex; bytesToHexString gives "0x" and
 * lower-case hex, as the card readers cut it.
 */
public class ByteHex {
    static final Charset GBK = Charset.forName("GBK");
    private final byte[] bytes;

    // Either case is read, two characters a byte
    public ByteHex(String hex) {
        // The byte count is length / 2, so an odd-length string loses its last character. A pair
        // that is not hex throws NumberFormatException.
        bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
    }

    public ByteHex(byte[] data) {
        this(data, data.length);
    }

    public ByteHex(byte[] data, int len) {
        // Copies len bytes: a len larger than data pads the copy with zero bytes, and a smaller
        // one truncates it.
        bytes = Arrays.copyOf(data, len);
    }

    public byte[] toBytes() {
        // Returns the held array itself, so writing into it changes this object.
        return bytes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * "0x" and lower-case hex; null for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        return "0x" + new ByteHex(src).toString().toLowerCase();
    }

    /**
     * True when the card's answer ends in status word 9000.
     */
    public static boolean checkRs(byte[] rs) {
        // Needs at least the two status bytes. For example, 9000 alone passes, while 6A82 or a
        // one-byte answer fails.
        return rs != null && rs.length >= 2 && rs[rs.length - 2] == (byte) 0x90 && rs[rs.length - 1] == 0x00;
    }

    public static byte[] hexString2Bytes(String hex) {
        return new ByteHex(hex).toBytes();
    }

    public static byte[] hexToBin(String hex) {
        return hexString2Bytes(hex);
    }

    /**
     * The APDU of the first len hex characters.
     */
    public static byte[] simpleAPDU(int len, String hex) {
        // len counts hex characters, not bytes, so simpleAPDU(10, ...) yields five bytes.
        return hexString2Bytes(hex.substring(0, len));
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static int hex2decimal(String hex) {
        return hexToInt(hex);
    }

    public static long hexStrToLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    /**
     * The first len bytes as a big-endian number.
     */
    public static int bigBytesToInt(byte[] b, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            // Shifts one byte in per step, so {0x03, 0xE8} with len 2 gives 1000. With len above
            // 4, the earliest bytes are shifted out of the int.
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * GBK text of len bytes from start, without its padding.
     */
    public static String byteToString(byte[] b, int start, int len) {
        // trim drops leading and trailing characters up to space, which includes the zero bytes
        // that pad a fixed field.
        return new String(b, start, len, GBK).trim();
    }

    /**
     * The encryptor's reply: an 18-character head whose last two characters are its error code,
     * "00" for success, then the result.
     */
    public static boolean isRightSJLReturn(String reply) {
        return reply != null && reply.length() >= 18 && "00".equals(reply.substring(16, 18));
    }

    /**
     * The 4-byte MAC that follows the reply's head.
     */
    public static String validate3MAC(String reply) {
        // Needs at least 26 characters; a shorter reply throws StringIndexOutOfBoundsException.
        return reply.substring(18, 26);
    }
}
