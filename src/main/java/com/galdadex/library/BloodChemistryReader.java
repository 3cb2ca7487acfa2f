/*
 * Reads a blood-chemistry meter's output in fixed 13-value blocks and turns finished measurements
 * into callback events. run pulls values through takeValue and keeps the latest non-marker block
 * in lastFrame. When a marker block arrives, run hands lastFrame to parseFrame. parseFrame reports
 * LO, HI or a decoded reading. lastValue suppresses a report whose first byte matches that of the
 * frame reported before it, and terminate resets lastValue so the next session reports again.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BloodChemistryReader extends DeviceIoThread {

    public String tag = BloodChemistryReader.class.getSimpleName();
    public GLU_GUC1.GLU_HFGUC1Callback callback;
    public byte[] lastFrame = new byte[13];
    public byte[] rxBuffer = new byte[13];
    /**
     * Sentinel meaning nothing has been reported yet; afterwards it holds the first byte of the
     * last reported frame, not the reading itself.
     */
    public int lastValue = 999999999;

    public BloodChemistryReader(GLU_GUC1.GLU_HFGUC1Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void parseFrame(byte[] frame) {
        DLog.e(tag, HexUtil2.bytesToHex(frame, true));
        if (paused) {
            return;
        }

        if (frame[0] == (byte) 0x5A) { // LO
            if (lastValue != frame[0]) {
                lastValue = frame[0];
                callback.onLowValue("LO");
            }
        } else if (frame[0] == (byte) 0xA5) { // HI
            if (lastValue != frame[0]) {
                lastValue = frame[0];
                callback.onHighValue("HI");
            }
        } else {
            // The top two bits of frame[1] select the unit, and its low six bits plus frame[2]
            // form a 14-bit value. For example, frame[1]=0x41 and frame[2]=0x2C give unit 1 and
            // 256+44=300, reported as glucose 30.0.
            byte unit = (byte) (frame[1] >> 6 & 0x03);
            // Formatting the byte as two hex digits and parsing it back yields its unsigned value,
            // 0 to 255.
            int value = Integer.valueOf(String.format("%02x", frame[2]), 16);
            int intValue = ((frame[1] & 0x3F) << 8) + value;
            if (lastValue != frame[0]) {
                lastValue = frame[0];
                // A unit of 0 sends no callback but has still updated lastValue.
                if (unit == 0x01) {
                    callback.onGLUValue(String.valueOf(intValue / 10f));
                } else if (unit == 0x02) {
                    callback.onUAValue(String.valueOf((float) intValue));
                } else if (unit == 0x03) {
                    callback.onCHOLValue(String.valueOf((float) intValue / 100));
                }
            }
        }

    }

    @Override
    public void terminate() {
        lastValue = 999999999;
        super.terminate();
    }


    @Override
    public void run() {
        super.run();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // Each pass consumes exactly 13 values with no resync, so blocks stay aligned only if
            // the stream starts on a block boundary.
            for (int i = 0; i < rxBuffer.length; i++) {
                rxBuffer[i] = (byte) takeValue();
            }

            // twelve 0x55 bytes followed by 0x00 mark the previously stored frame as complete
            if (rxBuffer[0] == (byte) 0x55
                    && rxBuffer[1] == (byte) 0x55
                    && rxBuffer[2] == (byte) 0x55
                    && rxBuffer[3] == (byte) 0x55
                    && rxBuffer[4] == (byte) 0x55
                    && rxBuffer[5] == (byte) 0x55
                    && rxBuffer[6] == (byte) 0x55
                    && rxBuffer[7] == (byte) 0x55
                    && rxBuffer[8] == (byte) 0x55
                    && rxBuffer[9] == (byte) 0x55
                    && rxBuffer[10] == (byte) 0x55
                    && rxBuffer[11] == (byte) 0x55
                    && rxBuffer[12] == (byte) 0x00) {
                parseFrame(lastFrame);
            } else {
                // Every non-marker block overwrites lastFrame, so only the block just before a
                // marker is parsed.
                System.arraycopy(rxBuffer, 0, lastFrame, 0, rxBuffer.length);
            }
        }
    }

}
