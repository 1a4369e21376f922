package com.raltazo.iweight.utils;

/**
 * Byte helpers for the scale's BLE advertisements.
 */
public class ParseData {

    /** Device type of an advertisement that is not from a scale. */
    static final int TYPE_NOT_SCALE = -1;
    /** Device type of the Aicare broadcast body-fat scale (header 0B FF 26 08 AC). */
    static final int TYPE_AICARE_BROADCAST = 0;
    /** Length of the data block that starts at the header's last byte (AC). */
    static final int DATA_LENGTH = 8;

    private ParseData() {
    }

    /**
     * The byte as upper-case hex without a leading zero: 0x0B is "B", 0x08 is "8", 0x00 is "0",
     * 0xFF is "FF". So the header 0B FF 26 08 AC reads "B", "FF", "26", "8", "AC", which joined
     * is StringConstant.Aicare_ble_check.
     */
    public static String binaryToHex(byte b) {
        return Integer.toHexString(b & 0xFF).toUpperCase();
    }

    /**
     * count bytes of src from begin. Positions outside src are left 0, so a short or null src
     * never throws.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] out = new byte[Math.max(count, 0)];
        if (src == null) {
            return out;
        }
        for (int i = 0; i < out.length; i++) {
            int j = begin + i;
            if (j >= 0 && j < src.length) {
                out[i] = src[j];
            }
        }
        return out;
    }

    /**
     * The kind of device an advertisement comes from: {@link #TYPE_AICARE_BROADCAST} when it holds
     * the header 0B FF 26 08 AC (found by HandleData.returnBLEdataIndex) and the whole 8-byte
     * data block that starts at the AC byte; {@link #TYPE_NOT_SCALE} for anything else (a block
     * cut short too). Callers ignore negative types.
     */
    public static int getDeviceType(byte[] advertisement) {
        if (advertisement == null) {
            return TYPE_NOT_SCALE;
        }
        int index = HandleData.returnBLEdataIndex(advertisement);
        if (index < 0 || index + 4 + DATA_LENGTH > advertisement.length) {
            return TYPE_NOT_SCALE;
        }
        return TYPE_AICARE_BROADCAST;
    }
}
