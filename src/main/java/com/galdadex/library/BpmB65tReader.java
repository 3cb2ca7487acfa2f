/*
 * Reads framed blood-pressure data and reports it through a BPM_B65T callback. run() waits for the
 * sync pair 2, 64, then takes a header value and a length value and reads the rest of the frame.
 * handleFrame() logs every frame and then branches on frame[3]: 2 reports live pressure, while 12
 * and 15 report a result or an error.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BpmB65tReader extends DeviceIoThread {
    public BPM_B65T.BPM_HFB65TCallback callback;
    public String tag = BpmB65tReader.class.getSimpleName();

    public BpmB65tReader(BPM_B65T.BPM_HFB65TCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void handleFrame(int[] frame) {
        String logTag = this.tag;
        DLog.e(logTag, HexUtil2.toHexString(frame, true));
        if (this.paused) {
            return;
        }
        // frame[3] is the value run() used as the length, so each command code also fixes the
        // frame size: 2 gives 7 values, 12 gives 17 and 15 gives 20.
        int command = frame[3];
        if (command == 2) {
            // The 16-bit pressure has frame[4] as its high part.
            this.callback.onPressureValue(frame[5] | (frame[4] << 8));
        } else if (command == 12) {
            // bit 5 of the status byte marks a failed measurement
            if (((frame[4] & 32) >> 5) == 0) {
                // The three results are 16-bit pairs with the high part first, taken from
                // frame[5..6], frame[7..8] and frame[11..12].
                this.callback.onSuccessValue(String.valueOf((frame[5] << 8) | frame[6]), String.valueOf((frame[7] << 8) | frame[8]), String.valueOf(frame[12] | (frame[11] << 8)));
            } else {
                // On failure frame[12] holds an error code, and the callback receives the code
                // minus one. Code 1 therefore arrives as 0 with message index 0, and out-of-range
                // codes come with empty text.
                int errorIndex = frame[12] - 1;
                if (errorIndex < 0 || errorIndex >= this.measureErrorMessages.length) {
                    this.callback.onError(errorIndex, "");
                } else {
                    this.callback.onError(errorIndex, this.measureErrorMessages[errorIndex]);
                }
            }
        } else if (command == 15) {
            if (((frame[4] & 32) >> 5) == 0) {
                this.callback.onSuccessValue(String.valueOf((frame[5] << 8) | frame[6]), String.valueOf((frame[7] << 8) | frame[8]), String.valueOf(frame[12] | (frame[11] << 8)));
            } else {
                int errorIndex = frame[12] - 1;
                // Unlike command 12, an out-of-range code here produces no callback at all.
                if (errorIndex >= 0 && errorIndex < this.measureErrorMessages.length) {
                    this.callback.onError(errorIndex, this.measureErrorMessages[errorIndex]);
                }
            }
        } else {
            DLog.e(this.tag, String.format("unknown frame: %s", HexUtil2.toHexString(frame, true)));
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void startMeasure() {
        transmit(new byte[]{});
    }

    public void stopMeasure() {
        transmit(new byte[]{});
    }

    public void requestData() {
        transmit(new byte[]{});
    }

    public void requestStatus() {
        transmit(new byte[]{});
    }

    @Override
    public void run() {
        super.run();
        int previous = Integer.MAX_VALUE;
        while (!this.terminated) {
            if (this.paused) {
                SystemClock.sleep(1000);
            } else {
                if (previous == Integer.MAX_VALUE) {
                    previous = takeValue();
                }
                int current = takeValue();
                if (previous != 2 || current != 64) {
                    previous = current;
                } else {
                    int header = takeValue();
                    int lengthByte = takeValue();
                    // The length value plus 5 sets the size, so indices 4 to size-1 take
                    // lengthByte + 1 further values.
                    int size = lengthByte + 5;
                    int[] frame = new int[size];
                    frame[0] = previous;
                    frame[1] = current;
                    frame[2] = header;
                    frame[3] = lengthByte;
                    for (int i = 4; i < size; i++) {
                        frame[i] = takeValue();
                    }
                    handleFrame(frame);
                }
            }
        }
    }

}
