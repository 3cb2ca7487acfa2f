/*
 * Reads fixed 9-value frames from a waist tape measure and reports the unit, a status flag and the
 * length as text. Each frame holds ASCII digits followed by status and unit marker bytes.
 * analyseToken parses the digits to a float.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class WaistGr94103Reader extends DeviceIoThread {

    public String tag = WaistGr94103Reader.class.getSimpleName();

    public Waist_GR94103.Waist_GR94103Callback callback;

    public WaistGr94103Reader(Waist_GR94103.Waist_GR94103Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void analyseToken(int[] tokens) {
        DLog.e(tag, "analyseToken: " + HexUtil2.intsToHexAll(tokens, true));
        if (this.paused) return;
        float waistlineValue = 0.0f;
        int unit = 0;
        boolean status = false;

        // A marker of 0x49 means unit 1 with five digit characters. A marker of 0x4D means unit 0
        // with four. Any other marker leaves the value at 0.0 and the unit at 0.
        if (tokens[6] == 0x49) {
            unit = 1;
            String value = String.format("%c%c%c%c%c", tokens[0], tokens[1], tokens[2], tokens[3], tokens[4]);
            waistlineValue = Float.parseFloat(value);
        } else if (tokens[6] == 0x4D) {
            unit = 0;
            String value = String.format("%c%c%c%c", tokens[0], tokens[1], tokens[2], tokens[3]);
            waistlineValue = Float.parseFloat(value);
        }

        // Status is true only when tokens[5] equals 0x53.
        status = tokens[5] == 0x53;

        this.callback.onValue(unit, status, String.valueOf(waistlineValue));
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000L);
                continue;
            }
            // Frames are a fixed nine values with no header. If the text cannot be parsed, the
            // catch below drops that frame and nothing is reported.
            int[] packet = new int[9];
            for (int i = 0; i < packet.length; i++) {
                packet[i] = takeValue();
            }
            try {
                analyseToken(packet);
            } catch (NumberFormatException notANumber) {
                DLog.e(tag, "analyseToken: " + notANumber);
            }
        }
    }


}
