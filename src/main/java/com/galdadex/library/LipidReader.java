/*
 * Collects text from the device one value at a time. Whenever the input queue is empty, it splits
 * the text into CRLF-separated lines and passes the first three to the LIPID_MissionCCM112
 * callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class LipidReader extends DeviceIoThread {
    public HEMOGLOBIN_MissionHBC1113034.LIPID_MissionCCM112Callback callback;
    public String tag = LipidReader.class.getSimpleName();

    public LipidReader(HEMOGLOBIN_MissionHBC1113034.LIPID_MissionCCM112Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void handleLines(String[] lines) {
        // Fewer than three lines are ignored, and an empty buffer splits into one empty line, so
        // idle passes make no callback.
        if (lines != null && lines.length >= 3) {
            this.callback.onValue(lines[0], lines[1], lines[2]);
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        StringBuilder buffer = new StringBuilder("");
        while (!this.terminated) {
            if (this.paused) {
                SystemClock.sleep(1000);
            } else if (pendingCount() == 0) {
                handleLines(buffer.toString().replace("\r\n", "_").split("_"));
                buffer.setLength(0);
            } else {
                // Each value is decoded on its own as a one-byte string in the platform default
                // charset.
                buffer.append(new String(new byte[]{(byte) takeValue()}));
            }
        }
    }

}
