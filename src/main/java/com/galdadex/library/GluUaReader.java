/*
 * Parses glucose and uric-acid readings framed by the sync pair 83, 78 and reports them through a
 * GLU_SinocareUG11Air callback. run() reads a length value and three fixed header values, then the
 * remainder of the frame. When frame[5] is 4, handleFrame() chooses a layout by total frame
 * length. Frames of 30 and 17 values carry a glucose value in tenths. A frame of 24 values carries
 * a scaled value, a unit code and a type that routes it to onGLUValue or onUAValue.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class GluUaReader extends DeviceIoThread {
    public GLU_SinocareUG11Air.GLU_SinocareUG11AirCallback callback;
    public String tag = GluUaReader.class.getSimpleName();

    public GluUaReader(GLU_SinocareUG11Air.GLU_SinocareUG11AirCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void handleFrame(int[] frame) {
        DLog.e(this.tag, HexUtil2.toHexString(frame, true));
        if (!this.paused) {
            if (frame.length == 30 && frame[5] == 4) {
                // A raw value of 56 is reported as "5.6", with "0" sent for both code and unit.
                float value = frame[22] / 10.0f;
                this.callback.onGLUValue(String.valueOf(value), "0", "0");
            } else if (frame.length == 17 && frame[5] == 4) {
                // A big-endian 16-bit value in tenths, so 1 and 44 give 300, which is reported as
                // "30.0".
                float value = (frame[12] | (frame[11] << 8)) / 10.0f;
                this.callback.onGLUValue(String.valueOf(value), "0", "0");
            } else if (frame.length == 24 && frame[5] == 4) {
                // a divisor of 0 means the raw value is reported as an integer
                float divisor = 10.0f;
                // The high nibble of frame[17] picks the scale, and nibbles 4 to 15 keep the
                // default of 10.
                switch ((frame[17] >> 4) & 15) {
                    case 0:
                        divisor = 0.0f;
                        break;
                    case 1:
                        divisor = 10.0f;
                        break;
                    case 2:
                        divisor = 100.0f;
                        break;
                    case 3:
                        divisor = 1000.0f;
                        break;
                }
                String unit = "mmol/L";
                int type = frame[14];
                String valueText;
                if (divisor == 0.0f) {
                    valueText = String.valueOf((frame[15] << 8) | frame[16]);
                } else {
                    // A raw value of 1234 with nibble 2 is reported as "12.34", while nibble 0
                    // reports "1234" with no decimal point.
                    valueText = String.valueOf(((frame[15] << 8) | frame[16]) / divisor);
                }
                // Code 0 and codes above 5 keep the default unit text, and the code itself is also
                // passed on as a decimal string.
                int unitCode = frame[18];
                if (unitCode != 0) {
                    if (unitCode == 1) {
                        unit = "";
                    } else if (unitCode == 2) {
                        unit = "umol/L";
                    } else if (unitCode == 3) {
                        unit = "";
                    } else if (unitCode == 4) {
                        unit = "";
                    } else if (unitCode == 5) {
                        unit = "";
                    }
                }
                // frame[14] routes the value: 0 goes to glucose, 1 goes to uric acid, and any
                // other type is dropped.
                if (type == 0) {
                    this.callback.onGLUValue(valueText, String.valueOf(unitCode), unit);
                } else if (type == 1) {
                    this.callback.onUAValue(valueText, String.valueOf(unitCode), unit);
                }
            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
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
                if (previous != 83 || current != 78) {
                    previous = current;
                } else {
                    int length = takeValue();
                    int field3 = takeValue();
                    int field4 = takeValue();
                    int field5 = takeValue();
                    // The whole frame is length + 3 values, so a length of 21 gives the 24-value
                    // layout, 14 gives 17 and 27 gives 30. The array is kept at least 6 long so
                    // the header always fits.
                    int size = length + 3;
                    int[] frame = new int[Math.max(size, 6)];
                    frame[0] = previous;
                    frame[1] = current;
                    frame[2] = length;
                    frame[3] = field3;
                    frame[4] = field4;
                    frame[5] = field5;
                    for (int i = 6; i < size; i++) {
                        frame[i] = takeValue();
                    }
                    handleFrame(frame);
                }
            }
        }
    }

}
