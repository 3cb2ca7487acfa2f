/*
 * Collects text from a urine analyser one value at a time. Once the queue is empty and at least 16
 * CRLF-separated lines have arrived, it pulls eleven results from fixed positions and passes them
 * to the URINE_MissionCMU060 callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class UrineCmu060Reader extends DeviceIoThread {
    public URINE_MissionCMU060.URINE_MissionCMU060Callback callback;
    public String tag = UrineCmu060Reader.class.getSimpleName();

    public UrineCmu060Reader(URINE_MissionCMU060.URINE_MissionCMU060Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void handleLines(String[] lines) {
        if (this.paused) {
            return;
        }
        String line5 = lines[5];
        String line6 = lines[6];
        String line8 = lines[8];
        String line11 = lines[11];
        String line7 = lines[7];
        String line13 = lines[13];
        String line9 = lines[9];
        String line10 = lines[10];
        String line4 = lines[4];
        String line12 = lines[12];
        String line14 = lines[14];
        String[] fields5 = line5.split(" ");
        String value5 = fields5[9];
        String[] fields6 = line6.split(" ");
        String value6 = fields6[9];
        String[] fields8 = line8.split(" ");
        String value8 = fields8[8];
        String[] fields11 = line11.split(" ");
        String value11 = fields11[9];
        String[] fields7 = line7.split(" ");
        String value7 = fields7[9];
        String[] fields13 = line13.split(" ");
        String value13 = fields13[9];
        String[] fields9 = line9.split(" ");
        String value9 = fields9[8];
        String[] fields10 = line10.split(" ");
        String value10 = fields10[10];
        String[] fields4 = line4.split(" ");
        String value4 = fields4[9];
        String[] fields12 = line12.split(" ");
        String value12 = fields12[9];
        String[] fields14 = line14.split(" ");
        String value14 = fields14[10];
        URINE_MissionCMU060.URINE_MissionCMU060Callback urineCallback = this.callback;
        if (urineCallback != null) {
            urineCallback.onValue(value5, value6, value8, value11, value7, value13, value9, value10, value4, value12, value14);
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
                // Until 16 lines are present, the text stays buffered and keeps growing with later
                // input.
                if (buffer.length() > 10) {
                    String[] lines = buffer.toString().split("\r\n");
                    if (lines.length >= 16) {
                        handleLines(lines);
                        // The buffer and the rest of the queue are both cleared after a report, so
                        // the next report starts from fresh input.
                        buffer.setLength(0);
                        clearQueue();
                    }
                }
            } else {
                buffer.append(new String(new byte[]{(byte) takeValue()}));
            }
        }
    }

}
