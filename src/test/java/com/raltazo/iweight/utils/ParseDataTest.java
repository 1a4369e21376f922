package com.raltazo.iweight.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltazo.iweight.entity.StringConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the scan tells a scale's advertisement (StringConstant needs Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseDataTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    // Flags, then the scale's 0B FF 26 08 AC and 7 more data bytes.
    private static final byte[] AD = bytes(0x02, 0x01, 0x06, 0x0B, 0xFF, 0x26, 0x08, 0xAC,
            1, 2, 3, 4, 5, 6, 7);

    @Test
    public void hexHasNoLeadingZero() {
        assertEquals("0", ParseData.binaryToHex((byte) 0));
        assertEquals("B", ParseData.binaryToHex((byte) 0x0B));
        assertEquals("10", ParseData.binaryToHex((byte) 0x10));
        assertEquals("AC", ParseData.binaryToHex((byte) 0xAC));
        assertEquals("FF", ParseData.binaryToHex((byte) -1));
        StringBuilder header = new StringBuilder();
        for (int i = 3; i < 8; i++) {
            header.append(ParseData.binaryToHex(AD[i]));
        }
        assertEquals(StringConstant.Aicare_ble_check, header.toString());
    }

    @Test
    public void scaleAdvertisementsAreFoundAndOthersAreNegative() {
        assertEquals(3, HandleData.returnBLEdataIndex(AD));
        assertTrue(ParseData.getDeviceType(AD) >= 0);
        assertArrayEquals(bytes(0xAC, 1, 2, 3, 4, 5, 6, 7), ParseData.subBytes(AD, 3 + 4, 8));
        // Data block cut short.
        assertTrue(ParseData.getDeviceType(ParseData.subBytes(AD, 0, AD.length - 1)) < 0);
        // "BF F2 68 AC" reads BFF268AC too, but is not the header.
        assertTrue(ParseData.getDeviceType(bytes(0xBF, 0xF2, 0x68, 0xAC, 0, 0, 0, 0, 0, 0, 0, 0)) < 0);
        assertTrue(ParseData.getDeviceType(bytes(0x02, 0x01, 0x06)) < 0);
        assertTrue(ParseData.getDeviceType(new byte[0]) < 0);
        assertTrue(ParseData.getDeviceType(null) < 0);
        // Bytes past the end read as 0.
        assertArrayEquals(bytes(6, 7, 0), ParseData.subBytes(AD, 13, 3));
    }
}
