package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

/**
 * Reader for GLU_MissionOGM112, written from the wrapper's calls and callback: the meter's frame
 * format is not known here. It reads CRLF-terminated text lines as the maker's other readers do
 * (LipidReader, UrineCmu060Reader): "HI" and "LO" for readings out of range, otherwise
 * "value,time,flag". The command frames are not known either, so the three commands send nothing.
 */
public class MissionOgm112Reader extends DeviceIoThread {
    public GLU_MissionOGM112.GLU_MissionOGM112Callback callback;

    public MissionOgm112Reader(GLU_MissionOGM112.GLU_MissionOGM112Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public void syncDate() {
    }

    public void powerDown() {
    }

    public void clearData() {
    }

    public final void handleLine(String line) {
        if (paused || callback == null) {
            return;
        }
        if (line.equals("HI")) {
            callback.onGluHi();
        } else if (line.equals("LO")) {
            callback.onGluLow();
        } else {
            String[] fields = line.split(",");
            if (fields.length == 3) {
                callback.onGLUValue(fields[0].trim(), fields[1].trim(), fields[2].trim());
            }
        }
    }

    @Override
    public void run() {
        super.run();
        StringBuilder buffer = new StringBuilder();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            buffer.append((char) takeValue());
            int end = buffer.indexOf("\r\n");
            if (end >= 0) {
                handleLine(buffer.substring(0, end).trim());
                buffer.setLength(0);
            }
        }
    }
}
