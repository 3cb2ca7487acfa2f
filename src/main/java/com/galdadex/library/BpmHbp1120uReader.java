/*
 * Reads fixed 64-value blocks from the inherited I/O thread and treats each block as ASCII text
 * with fields at fixed offsets. parseFrame() reads pressure and systolic as four hex digits scaled
 * down by 128, and pulse as two hex digits. It passes voltage and time through as raw text to the
 * callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

import java.nio.charset.StandardCharsets;

public class BpmHbp1120uReader extends DeviceIoThread {

    public String tag = BpmHbp1120uReader.class.getSimpleName();
    public BPM_HBP1120U.BPM_HFHBP1120UCallback callback;

    public BpmHbp1120uReader(BPM_HBP1120U.BPM_HFHBP1120UCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        // The same array is refilled for every block; parseFrame runs on this thread before the
        // next fill, so it always sees a complete block.
        byte[] array = new byte[64];
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Blocks are marked off only by counting 64 values, with no header check, so correct
            // field offsets depend on the stream being aligned to block starts.
            for (int i = 0; i < 64; i++) {
                array[i] = (byte) takeValue();
            }
            try {
                parseFrame(array);
            } catch (NumberFormatException notHex) {
                DLog.e(tag, "parseFrame: " + notHex);
            }
        }
    }

    public final void parseFrame(byte[] frame) {
        if (paused) {
            return;
        }
        byte[] tempArray = {frame[6], frame[7], frame[8], frame[9]};
        String tempString = new String(tempArray, StandardCharsets.UTF_8);
        // For example, "3C00" is 15360, and 15360 / 128 gives 120; the integer division drops any
        // remainder.
        int pressure = Integer.parseInt(tempString, 16) / 128;
        tempArray = new byte[]{frame[10], frame[11], frame[12], frame[13]};
        tempString = new String(tempArray, StandardCharsets.UTF_8);
        int systolic = Integer.parseInt(tempString, 16) / 128;
        tempArray = new byte[]{frame[14], frame[15]};
        tempString = new String(tempArray, StandardCharsets.UTF_8);
        // Pulse is not scaled; for example, "48" gives 72.
        int pulse = Integer.parseInt(tempString, 16);
        // Voltage and time are passed on as text exactly as received, without checking.
        tempArray = new byte[]{frame[30], frame[31], frame[32]};
        String voltage = new String(tempArray, StandardCharsets.UTF_8);
        tempArray = new byte[]{frame[33], frame[34], frame[35], frame[36], frame[37], frame[38], frame[39], frame[40]};
        String time = new String(tempArray, StandardCharsets.UTF_8);
        if (callback != null) {
            callback.onValue(pressure, systolic, pulse, voltage, time);
        }
    }
}
