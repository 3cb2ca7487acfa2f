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
        byte[] array = new byte[64];
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            for (int i = 0; i < 64; i++) {
                array[i] = (byte) takeValue();
            }
            parseFrame(array);
        }
    }

    public final void parseFrame(byte[] frame) {
        if (paused) {
            return;
        }
        byte[] tempArray = {(byte) frame[6], (byte) frame[7], (byte) frame[8], (byte) frame[9]};
        String tempString = new String(tempArray, StandardCharsets.UTF_8);
        int pressure = Integer.parseInt(tempString, 16) / 128;
        tempArray = new byte[]{(byte) frame[10], (byte) frame[11], (byte) frame[12], (byte) frame[13]};
        tempString = new String(tempArray, StandardCharsets.UTF_8);
        int systolic = Integer.parseInt(tempString, 16) / 128;
        tempArray = new byte[]{(byte) frame[14], (byte) frame[15]};
        tempString = new String(tempArray, StandardCharsets.UTF_8);
        int pulse = Integer.parseInt(tempString, 16);
        tempArray = new byte[]{(byte) frame[30], (byte) frame[31], (byte) frame[32]};
        String voltage = new String(tempArray, StandardCharsets.UTF_8);
        tempArray = new byte[]{(byte) frame[33], (byte) frame[34], (byte) frame[35], (byte) frame[36], (byte) frame[37], (byte) frame[38], (byte) frame[39], (byte) frame[40]};
        String time = new String(tempArray, StandardCharsets.UTF_8);
        if (callback != null) {
            callback.onValue(pressure, systolic, pulse, voltage, time);
        }
    }
}
