/*
 * Decodes framed pulse-oximeter and related device messages and forwards the results to a BO_POD
 * callback. run scans the value stream for the 0xAA 0x55 header, then reads a command value and a
 * length value, collects length+4 values in total and passes the int frame to parseFrame.
 * parseFrame branches on the command at frame[2] and, for most commands, on a sub-code at
 * frame[4]. It checks the frame length before reading fields, and each result goes to the callback
 * only when one is set.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class PulseOximeterReader extends DeviceIoThread {

    public String tag = PulseOximeterReader.class.getSimpleName();
    public BO_POD.BO_PODCallback callback;

    public PulseOximeterReader(BO_POD.BO_PODCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void parseFrame(int[] frame) {
        if (paused) {
            return;
        }
        // A frame whose length value is 0 has only 4 entries and is dropped here.
        if (frame.length < 5) {
            return;
        }

        int cmd0 = frame[2]; // 指令字高位
        switch (cmd0) {
            case 0x0F: {
                int cmd1 = frame[4]; // 指令字低位
                int tempState, value;
                switch (cmd1) {
                    case 2: // 波形
                        // Each value from index 5 up to, but not including, the last is one wave
                        // sample. Bit 7 is the pulse flag, bits 0–6 are the amplitude and the bar
                        // height is amplitude/8; for example, 0xC8 gives pulse 1, wave 72, bar 9.
                        for (int i = 5; i < frame.length - 1; i++) {
                            int tempData = frame[i];
                            int pluse = (tempData >> 7) & 0x01;
                            int waveData = tempData & 0x7f;
                            int barValue = (tempData & 0x7f) / 8; // 波形柱图
                            if (callback != null) {
                                callback.onGetSpO2Wave(waveData, pluse, barValue);
                            }
                        }
                        break;
                    case 0x03:
                        if (frame.length < 8) {
                            break;
                        }
                        // Each version byte is split into its two nibbles, so 0x21 becomes "2.1".
                        String swHwVersion = String.format("%d.%d", (frame[5] & 0xF0) >> 4, frame[5] & 0x0F);
                        String devVersion = String.format("%d.%d", (frame[6] & 0xF0) >> 4, frame[6] & 0x0F);
                        // The remaining values, except the last, are taken as Unicode code points
                        // for the date text.
                        String creatDate = new String(frame, 7, frame.length - 1 - 7);
                        if (callback != null) {
                            callback.onGetDeviceVer(swHwVersion, devVersion, creatDate);
                        }
                        break;
                    case 0x21:
                        if (frame.length < 6) {
                            break;
                        }
                        tempState = frame[5];
                        if (tempState == 0x01 && frame.length >= 10) {
                            int state0 = frame[6];
                            int state1 = frame[7];
                            int remainTime = frame[8];
                            int duration = frame[9];

                            String promptValue = null;
                            String title = null;
                            if (state0 == 0x04) {
                                // A state1 of 255 is read as table index 11; any index outside
                                // pulseResultMessages leaves prompt and title null.
                                if (state1 == 255) {
                                    state1 = 11;
                                }
                                if (state1 >= 0 && state1 < pulseResultMessages.length) {
                                    promptValue = pulseResultMessages[state1][0];
                                    title = pulseResultMessages[state1][1];
                                }
                            }

                            if (callback != null) {
                                callback.onWorkingStatus(tempState, state0, state1, remainTime, duration, promptValue, title);
                            }
                        } else {
                            // Any other state, or a frame too short for the details, reports only
                            // the state with zeroed details.
                            if (callback != null) {
                                callback.onWorkingStatus(tempState, 0, 0, 0, 0, null, null);
                            }
                        }
                        break;
                    case 0x01: {
                        if (frame.length < 11) {
                            break;
                        }
                        tempState = frame[5];
                        String s5 = String.format("%d", tempState);    // 数据-5
                        // This field is little-endian: frame[6] is the low byte and frame[7] the
                        // high byte.
                        value = frame[7] << 8 | frame[6];        // 数据-6
                        String strWaveHigh = String.format("%d", value);

                        // frame[8] is in tenths, so 98 gives "9.8"; bit 1 of frame[9] then sets
                        // isTemperNormal.
                        String s7 = String.format("%.1f", (float) (frame[8] * 0.1));
                        int tmp2 = (frame[9] & 0x02) >> 1;
                        boolean isTemperNormal = false;
                        if (tmp2 == 1) {
                            isTemperNormal = true;
                        }
                        // The top two bits of frame[10] plus one give a value from 1 to 4.
                        String s10 = String.format("%d", ((frame[10] >> 6) & 0x03) + 1);

                        if (callback != null) {
                            callback.onGetSpO2Param(s5, strWaveHigh, s7, isTemperNormal, s10);
                        }

                        break;
                    }
                }

                break;
            }
            case 0x2D: {
                int state = frame[4]; // 状态
                if (state == 0x01 && frame.length >= 9) {
                    if (callback != null) {
                        // Two little-endian 16-bit values, each with the low byte first.
                        callback.onAP20Wave(frame[6] << 8 | frame[5], frame[8] << 8 | frame[7]);
                    }
                } else if (state == 0x02 && frame.length >= 7) {
                    if (callback != null) {
                        callback.onAP20Params(frame[5], frame[6] & 0x01);
                    }
                }

                break;
            }
            case 0x3C: {
                int state = frame[4]; // 状态
                if (state == 0x01 && frame.length >= 8) { // 温度协议
                    int state1 = frame[5];
                    // Temperature is big-endian in hundredths, so 0x0E 0x74 is 3700, giving 37.0.
                    double temperature = ((frame[6] << 8) + frame[7]) / 100.0;
                    if (callback != null) {
                        callback.onSP20TempValue(state1 & 0x01, formatNumber(temperature, false, 1));
                    }
                }

                break;
            }
            case 0xF0: {
                if (frame[4] == 0x01 && frame.length >= 9) {
                    // The four nibbles of frame[5] and frame[6] form a four-part software version,
                    // and the date text starts at index 8.
                    String swVersion = String.format("%d.%d.%d.%d", (frame[5] & 0xF0) >> 4, frame[5] & 0x0F,
                            (frame[6] & 0xF0) >> 4, frame[6] & 0x0F);
                    String hdVersion = String.format("%d.%d", (frame[7] & 0xF0) >> 4, frame[7] & 0x0F);
                    String creatDate = new String(frame, 8, frame.length - 1 - 8);
                    if (callback != null) {
                        callback.onGetDeviceVer(swVersion, hdVersion, creatDate);
                    }
                }

                break;
            }

        }
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendBlankCommand1() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand2() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand3() {
        transmit(new byte[]{});
        transmit(new byte[]{});
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no value has been read yet, so the first pass primes
        // lastValue with one extra read.
        int lastValue = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (lastValue == Integer.MAX_VALUE) {
                lastValue = takeValue();
            }

            int value = takeValue();
            // Only the low 8 bits of each value are compared against the header.
            if ((byte) lastValue == (byte) (0xAA) && (byte) value == (byte) (0x55)) {
                int cmd = takeValue();
                // The length value counts the entries after the four header entries, so frameSize
                // is length+4; frame[3] keeps the raw length.
                int frameSize = takeValue() + 4;
                int[] frame = new int[frameSize];
                frame[0] = lastValue;
                frame[1] = value;
                frame[2] = cmd;
                frame[3] = frameSize - 4;

                for (int i = 4; i < frame.length; i++) {
                    frame[i] = takeValue();
                }
                parseFrame(frame);
            } else {
                // lastValue advances only when no header matched, so after a frame it still holds
                // the first header value.
                lastValue = value;
            }
        }
    }

}
