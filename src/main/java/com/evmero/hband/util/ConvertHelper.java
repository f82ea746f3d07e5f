package com.evmero.hband.util;

/**
 * Byte and hex conversions for the band's commands and replies.
 */
public class ConvertHelper {

    /** Each byte as a zero-padded two-digit upper-case hex string. */
    public static String[] byte2HexToStrArr(byte[] data) {
        String[] strs = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            strs[i] = String.format("%02X", data[i] & 0xFF);
        }
        return strs;
    }

    /** Each byte as its unsigned value, 0 to 255. */
    public static int[] byte2HexToIntArr(byte[] data) {
        int[] ints = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            ints[i] = data[i] & 0xFF;
        }
        return ints;
    }

    /** All bytes as one upper-case hex string, two digits a byte. */
    public static String byte2HexForIOS(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (String str : byte2HexToStrArr(data)) {
            sb.append(str);
        }
        return sb.toString();
    }

    /** Big-endian: [0] is the high byte, [3] the low byte. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte hiUint16(short value) {
        return (byte) (value >> 8);
    }

    public static byte loUint16(short value) {
        return (byte) value;
    }
}
