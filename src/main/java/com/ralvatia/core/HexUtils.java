/*
 * Static helpers that convert between hex strings and byte arrays and between ints and two-char
 * hex, and that sum hex bytes into a one-byte key. The byte conversions expect a string of even
 * length. hexToByteArray parses each pair with Integer.parseInt and throws on non-hex chars, while
 * hexToBytes maps chars by arithmetic without checking them.
 */
package com.ralvatia.core;

import java.util.ArrayList;

public final class HexUtils {

    static final ArrayList hexStrings = new ArrayList();

    static {
        hexStrings.add("00");
        hexStrings.add("01");
        hexStrings.add("02");
        hexStrings.add("03");
        hexStrings.add("04");
        hexStrings.add("05");
        hexStrings.add("06");
        hexStrings.add("07");
        hexStrings.add("08");
        hexStrings.add("09");
    }

    /**
     * 字节转十六进制字符串
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        // Output is uppercase, two chars per byte. Masking with 0xFF handles negative bytes, so
        // -16 gives "F0".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 十六进制转字节
     *
     * @param input
     * @return
     */
    public static byte[] hexToBytes(String input) {
        int length = input.length() / 2;
        byte[] bl = new byte[length];
        for (int i = 0, j = 0; i < bl.length; ++i) {
            char a = input.charAt(j++);
            char b = input.charAt(j++);
            bl[i] = (byte) ((hexDigitValue(a) << 4) | hexDigitValue(b));
        }
        return bl;
    }

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();




    /**
     * 十六进制字符串转字节数组
     *
     * @param str
     * @return
     */
    public static byte[] hexToByteArray(String str) {
        // With an odd-length string, the last substring runs past the end and throws.
        byte[] result = new byte[str.length() / 2];
        int k = 0;
        for (int i = 0; i < str.length(); i+=2){
            byte j = (byte) Integer.parseInt(str.substring(i, i + 2), 16);
            result[k] = j;
            k++;
        }
        return result;
    }

    private static int hexDigitValue(char paramChar) {
        if (paramChar >= 'a')
            return (paramChar - 'a' + 10) & 0xF;
        if (paramChar >= 'A')
            return (paramChar - 'A' + 10) & 0xF;
        return (paramChar - '0') & 0xF;
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
    /**
     * Pads only to two chars, so 10 gives "0A" and 300 gives "12C". A negative value gives the 16
     * hex chars of the long.
     */
    public static String intToHex(int i) {
        String h = Long.toHexString(i).toUpperCase();
        if (h.length() == 1) {
            h = "0" + h;
        }
        return h;
    }


    /**
     * 按字节累加十六进制字符串(溢出截断为byte)
     */
    public static byte  checksum(String hex) {
        // Adds the bytes with byte wraparound. For example, "FF02" gives -1 + 2 = 1.
        byte sum = 0;
        String cmd = hex.toString();
        for (int i = 0; i < cmd.length(); i += 2) {
            sum += (byte) Integer.parseInt(cmd.substring(i, i + 2), 16);
        }
        return sum;
    }


}
