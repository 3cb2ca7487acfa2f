package com.brivevia.devices.bt4;

import device.nibp.HexUtil2;

/**
 * Hex text of byte and int arrays for the drivers: lower-case, "xx " per byte (trailing space
 * kept) when spaced; a limit of 0 or less takes the whole array.
 */
public class HexUtil {

    public static String formatHexString(byte[] data) {
        return HexUtil2.bytesToHexLimited(data, 0, false);
    }

    public static String formatHexString(byte[] data, boolean addSpace) {
        return HexUtil2.bytesToHexLimited(data, 0, addSpace);
    }

    public static String formatHexString(byte[] data, int length, boolean addSpace) {
        return HexUtil2.bytesToHexLimited(data, length, addSpace);
    }

    public static String formatHexString(int[] data, boolean addSpace) {
        return HexUtil2.intsToHexAll(data, addSpace);
    }

    public static String formatHexString(int[] data, int length, boolean addSpace) {
        return HexUtil2.intsToHex(data, length, addSpace);
    }

    public static String hexStringToBinary(String hex) {
        return HexUtil2.hexToBinary(hex);
    }
}
