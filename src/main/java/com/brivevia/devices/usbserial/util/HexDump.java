package com.brivevia.devices.usbserial.util;

import device.nibp.HexUtil2;

/**
 * Hex text of received bytes: lower-case, separated by single spaces.
 */
public class HexDump {

    public static String dumpHexString(byte[] data) {
        return HexUtil2.bytesToHex(data, true);
    }
}
