/*
 * Reads variable-length frames from the inherited I/O thread and turns them into callback events.
 * Each frame opens with 0xFF 0xFE followed by a length value. run() finds the header, reads the
 * rest of the frame and passes it to analyseFrame(). That method chooses an event by the command
 * code at index 5: start, pressure, end, error or result.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BpmFtc26Reader extends DeviceIoThread {

    public String tag = BpmFtc26Reader.class.getSimpleName();
    public BPM_FTC26.BPM_FTC26Callback callback;

    public BpmFtc26Reader(BPM_FTC26.BPM_FTC26Callback callback, IOReaderSender sender) {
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
        // v1 holds the value before the current one; Integer.MAX_VALUE means none has been read
        // yet.
        int v1 = Integer.MAX_VALUE, v2;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (v1 == Integer.MAX_VALUE) {
                v1 = takeValue();
            }
            v2 = takeValue();
            if (v1 == 0xff && v2 == 0xfe) { //收到合法的帧头
                int frameLen = takeValue();
                // The frame length counts itself, so the buffer holds the 2 header values plus
                // frameLen values; for example, frameLen 12 gives 14 entries, and indexes 3 to 13
                // are read from the stream.
                int bufferLen = frameLen + 2;
                int[] buffer = new int[bufferLen];
                buffer[0] = v1;
                buffer[1] = v2;
                buffer[2] = frameLen;
                for (int i = 3; i < bufferLen; i++) {
                    buffer[i] = takeValue();
                }
                analyseFrame(buffer);
            } else {
                // On a mismatch the search moves forward one value, so a header split across reads
                // is still found.
                v1 = v2;
            }
        }
    }

    /**
     * Unknown command codes are ignored. Each case reads fixed indexes, so a frame too short for
     * its case throws ArrayIndexOutOfBoundsException.
     */
    public final void analyseFrame(int[] frame) {
        DLog.e(tag, "analyseValue: " + HexUtil2.toHexString(frame, true));
        if (paused) {
            return;
        }
        switch (frame[5]) {
            case 0x50: //开始测量命令
                if (callback != null) {
                    callback.onStartMeasure();
                }
                break;
            case 0x54: //气压成功命令
                // A big-endian 16-bit value (& binds tighter than |); for example, 0x00 and 0x96
                // give 150.
                int pres = frame[6] << 8 | frame[7] & 0xff;
                if (callback != null) {
                    // The flag in index 8 tells one kind of pressure reading from another: it is
                    // true only when that value is 0x11.
                    boolean isPdp = frame[8] == 0x11;
                    callback.onPressureValue(pres, isPdp);
                }
                break;
            case 0x53: //结束测量命令
                if (callback != null) {
                    callback.onEndMeasure();
                }
                break;
            case 0x56: //错误状态命令
                // Error types 1 to 5 each pick a description; other types keep the initial one and
                // are still reported.
                int errType = frame[6]; //错误类型
                String desc = "";
                if (errType == 0x01) {
                    desc = "";
                } else if (errType == 0x02) {
                    desc = "";
                } else if (errType == 0x03) {
                    desc = "";
                } else if (errType == 0x04) {
                    desc = "";
                } else if (errType == 0x05) {
                    desc = "";
                }
                if (callback != null) {
                    callback.onError(errType, desc);
                }
                break;
            case 0x55: //测量结果命令
                // Systolic and diastolic are big-endian pairs like pressure, pulse is a single
                // value, and isAdp is true when index 11 is 0.
                int sp = frame[6] << 8 | frame[7] & 0xff;
                int dp = frame[8] << 8 | frame[9] & 0xff;
                int pr = frame[10];
                boolean isAdp = frame[11] == 0;
                if (callback != null) {
                    callback.onResult(sp, dp, pr, isAdp);
                }
                break;
        }
    }

    public void sendStartCommand() {
        byte[] command = new byte[] {
        };
        transmit(command);
    }

    public void sendStopCommand() {
        byte[] command = new byte[] {
        };
        transmit(command);
    }

}
