/*
 * Reads a byte stream in which each frame starts with 0x55 followed by a length byte. run cuts the
 * stream into int-array frames, and analyseToken dispatches each one by the command at index 2 to
 * the glucose callback. A command 0x02 frame sets waitingResult, and a later 0x03 result frame is
 * delivered only while that flag is set, then clears it, so each delivered result follows a
 * countdown. sendDateTime builds a 10-byte outgoing frame stamped with the current clock and hands
 * it to the sender. Both the read loop and analyseToken do nothing while paused is true.
 */
package com.galdadex.library;

import android.os.SystemClock;
import android.text.format.Time;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BioLandBgmReader extends DeviceIoThread {
    public String tag = BioLandBgmReader.class.getSimpleName();
    /**
     * Set by a countdown frame and cleared when the matching result is delivered; a result frame
     * arriving without a prior countdown is logged but not passed to the callback.
     */
    public boolean waitingResult = false;
    public GLU_BioLandBGM.GLU_BioLandBGMCallback callback;

    public BioLandBgmReader(GLU_BioLandBGM.GLU_BioLandBGMCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseToken(int[] token) {
        DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(token, true));

        if (paused) return;
        // Index 2 holds the command because index 0 is the 0x55 start byte and index 1 is the
        // frame length.
        int cmd = token[2];
        if (cmd == 0x00) {
            //指令发送给设备 设备返回信息
            if (token.length < 6) return;
            String phoneNum = String.format("%d", token[3]);
            int power = token[5];
            if(callback != null) callback.onDeviceInfo(phoneNum, power);
        } else if (cmd == 0x02) {
            //有血
            if (token.length < 5) return;

            waitingResult = true;

            int time_count = token[4];
            if(callback != null) callback.onCountDown(time_count);
        } else if (cmd == 0x03) {
            //结果
            if (token.length < 11) return;
            // The reading is little-endian, low byte at 9 and high byte at 10; for example
            // 0x5A,0x00 gives 90, and 90 / 18 gives 5.0 before formatting.
            int result = (token[9] & 0xff) | (token[10] & 0xff) << 8;
            String v = formatNumber((result) / 18d, true, 1);
            // The year byte is added to 2000 and no field is zero-padded.
            String d = String.format("%d-%d-%d %d:%d:%d"
                    , 2000 + token[3]
                    , token[4]
                    , token[5]
                    , token[6]
                    , token[7]
                    , token[8]);
            DLog.e(tag, "date: " + d + " result: " + v);
            if(callback != null && waitingResult) {
                waitingResult = false;
                callback.onGLUValue(d, v);
            }
        }
    }

    public void sendDateTime(byte B) {
        Time time = new Time();
        time.setToNow();
        byte cmd = B;
        byte[] data = {
                0x5a,
                0x0a,
                cmd,
                (byte) ((time.year - 2000)),
                (byte) ((time.month + 1)),
                (byte) ((time.monthDay)),
                (byte) ((time.hour)),
                (byte) ((time.minute)),
                (byte) ((time.second)),
                0x00
        };

        // The checksum is the byte-wrapping sum of all ten bytes, taken while the last slot is
        // still 0, plus 2, and it is stored in that last slot.
        byte temp = 0;
        for (int i = 0; i < data.length; i++) temp += data[i];
        data[data.length - 1] = (byte) (temp + 2);

        if (sender != null) sender.toSend(data);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        // 0x7fffffff marks that no byte is held, so the next pass reads a fresh one.
        int a = 0x7fffffff;
        int L = 0;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7fffffff) a = takeValue();
            if (a == 0x55) {
                L = takeValue();

                // The length counts the whole frame including the start and length bytes, so
                // anything under 3 leaves no room for a command; the frame is dropped and scanning
                // resumes.
                if (L < 3) {
                    a = 0x7fffffff;
                    continue;
                }

                int[] token = new int[L];
                token[0] = a;
                token[1] = L;

                // Reads the remaining L - 2 values after the start and length bytes.
                for (int i = 2; i < L; i++) token[i] = takeValue();
                analyseToken(token);

                a = 0x7fffffff;
                continue;
            }

            // not a frame start: drop the byte and read the next one
            a = 0x7fffffff;
        }
    }
}
