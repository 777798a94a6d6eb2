/*
 * Stateless string helpers reached through one shared instance. They cover zero padding,
 * upper-case hex of numbers, a byte count as fixed-width hex, the current time as text, and GBK
 * text as hex.
 */
package com.galdelio.cn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertUtil {
    private static final ConvertUtil instance = new ConvertUtil();

    public static ConvertUtil getInstance() {
        return instance;
    }

    public String addZeroForNumLeft(String str, int len) {
        StringBuilder sb = new StringBuilder(str);
        // Only pads: a string of len or longer comes back unchanged, never truncated.
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public String addZeroForNumRight(String str, int len) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            sb.append('0');
        }
        return sb.toString();
    }

    public String intToHexStr(int value) {
        // A negative value gives eight hex digits in two's complement; for example, -1 becomes
        // FFFFFFFF.
        return Integer.toHexString(value).toUpperCase();
    }

    public String longToHexStr(long value) {
        return Long.toHexString(value).toUpperCase();
    }

    /**
     * The byte length of a hex string, as hex of the given number of digits.
     */
    public String getStrLengthToHexLength(String hex, int digits) {
        // For example, the 20-character 04D695000A0102030405 is 10 bytes, which is hex A, padded
        // to 000A with digits 4.
        return addZeroForNumLeft(intToHexStr(hex.length() / 2), digits);
    }

    public String getNowDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * The text's GBK bytes as hex, padded on the right with '0' to len.
     */
    public String getGBHexHanzi(String text, int len) {
        return addZeroForNumRight(new ByteHex(text.getBytes(ByteHex.GBK)).toString(), len);
    }
}
