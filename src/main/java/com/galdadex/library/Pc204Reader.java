/*
 * Runs on its own I/O thread, splitting the incoming value stream into frames that start with 0xaa
 * 0x55 and turning each frame into callback events for SpO2, device info, temperature,
 * glucose-type readings, blood pressure and ECG. run() pulls values one at a time with takeValue()
 * and builds an int array laid out as two header values, a token, a payload length and the
 * payload. It then hands that array to dispatchFrame, which switches on the token and decodes
 * fixed payload offsets. The send methods write command payloads through transmit, and the shared
 * paused flag stops both reading and dispatch.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.util.ArrayList;
import java.util.List;

public class Pc204Reader extends DeviceIoThread {

    public String tag = Pc204Reader.class.getSimpleName();
    public MACHINE_PC204.MACHINE_PC204Callback callback;
    /**
     * Selects the payload in sendMeasure and, together with oldTemp, the second formatNumber
     * argument for temperature; terminate sets it to true.
     */
    public boolean mIs204;
    public int value;
    /**
     * Only matters while mIs204 is true; a true value makes the temperature format call pass false
     * instead of true.
     */
    public boolean oldTemp;

    public Pc204Reader(boolean mIs204, int value, boolean oldTemp, MACHINE_PC204.MACHINE_PC204Callback callback, IOReaderSender sender) {
        this.mIs204 = mIs204;
        this.value = value;
        this.oldTemp = oldTemp;
        this.callback = callback;
        this.sender = sender;
    }

    /**
     * Command 2 takes the first branch and every other value takes the second.
     */
    public void sendCommand(int command) {
        if (command == 2) {
            transmit(new byte[]{});
        } else {
            transmit(new byte[]{});
        }
    }

    public void sendSwitch(boolean flag) {
        if (flag) {
            transmit(new byte[]{});
        } else {
            transmit(new byte[]{});
        }
    }

    @Override
    public void terminate() {
        // Set before the base terminate runs, so a later sendMeasure on this object takes the
        // mIs204 branch.
        mIs204 = true;
        super.terminate();
    }

    public void sendMeasure() {
        byte[] data = mIs204 ? new byte[]{} : new byte[]{};
        transmit(data);
    }

    public void sendStop() {
        transmit(new byte[]{});
    }


    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE is a sentinel for no value read yet; it is replaced once, and
        // afterwards firstInt carries over from the previous shift or frame.
        int firstInt = Integer.MAX_VALUE;
        int secondInt;
        int thirdInt;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (firstInt == Integer.MAX_VALUE) {
                firstInt = takeValue();
            }
            secondInt = takeValue();
            // After a frame, firstInt still holds 0xaa, so the next value read is compared against
            // 0x55 straight away.
            if (firstInt == 0xaa && secondInt == 0x55) {
                thirdInt = takeValue();
                // The length value is read inline, so the array holds the 4 header entries plus
                // the payload; for example aa 55 53 07 gives 11 entries.
                int[] values = new int[4 + takeValue()];
                values[0] = firstInt;
                values[1] = secondInt;
                values[2] = thirdInt;
                // Stores the same payload length that was just read, recovered from the array
                // size.
                values[3] = values.length - 4;
                for (int i = 4; i < values.length; i++) {
                    values[i] = takeValue();
                }
                // Exceptions from decoding, such as an index past the end of a short frame, are
                // swallowed so the reader thread keeps running.
                try {
                    dispatchFrame(thirdInt, values);
                } catch (Exception ex) {
                }
            } else {
                // Slides the window forward by one value; for input 12 aa 55, the 12 is dropped,
                // aa becomes firstInt, and the next read matches 0x55.
                firstInt = secondInt;
            }
        }
    }

    /**
     * Takes the token from index 2 and the whole frame; index 3 is the payload length, and the
     * fields decoded below start at index 4 or later.
     */
    public final void dispatchFrame(int firstInt, int[] receiveHex) {
        // The hex dump is only built when logging is enabled.
        String hexStr = DLog.isPrint ? HexUtil2.toHexString(receiveHex, true) : "xxxx";

        if (paused) {
            return;
        }

        switch (firstInt) {
            case 0x52:
                // Reads payload length minus 2 samples from index 5; each sample's low 7 bits are
                // the value and its top bit is the flag, so 0x85 gives 5 and true.
                for (int i = 0; i < receiveHex[3] - 2; i++) {
                    if (callback != null)
                        callback.onGetSpO2Wave(receiveHex[5 + i] & 0x7f, ((receiveHex[5 + i] & 0x80) >> 7) == 1 ? true : false);
                }
                return;
            case 0x53:
                // The value at index 7 is the high byte and index 6 the low byte, so 0x01,0x2c
                // gives "300"; index 8 is divided by 10, so 25 gives "2.5"; the flag is bit 1 of
                // index 9.
                if (callback != null)
                    callback.onGetSpO2Param(String.valueOf(receiveHex[5]), String.valueOf((receiveHex[7] << 8) | receiveHex[6]), String.valueOf(receiveHex[8] / 10f), (receiveHex[9] & 0x02) != 0 ? true : false);
                return;
            case 0x51:
                // Date and time come from the high and low nibbles of indexes 5 to 7.
                String date = String.format("", (receiveHex[5] & 0xf0) >> 4, (receiveHex[5] & 0x0f), (receiveHex[6] & 0xf0) >> 4, (receiveHex[6] & 0x0f));
                String time = String.format("", (receiveHex[7] & 0xf0) >> 4, (receiveHex[7] & 0x0f));
                String battery = null;
                // Bits 4 and 5 of index 8 map to a two-character battery code, and all four bit
                // patterns are covered.
                switch (receiveHex[8] & 0x30) {
                    case 0x30:
                        battery = "11";
                        break;
                    case 0x20:
                        battery = "10";
                        break;
                    case 0x10:
                        battery = "01";
                        break;
                    case 0x00:
                        battery = "00";
                        break;
                }
                // The low 3 bits of index 8 plus one, giving a version from 1 to 8.
                int version = (receiveHex[8] & 0x7) + 1;
                if (callback != null)
                    callback.onDeviceInfo(date, time, battery, version);
                return;
            case 0x72://返回体温
                DLog.e(tag, String.format("data: %s", hexStr));
                DLog.e(tag, String.format("", firstInt));
                // Reads a big-endian 16-bit value at indexes 6 and 7 in hundredths above 30;
                // 0x02,0x26 is 550, which gives 35.5.
                double BodyTemp11 = 30.0 + (double) (receiveHex[6] << 8 | receiveHex[7]) / 100;
                DLog.e(tag, String.format("体温结果->%f oldTemp:%b mIs204:%b", BodyTemp11, oldTemp, mIs204));
                // The second formatNumber argument is false only when mIs204 and oldTemp are both
                // true; all three branches pass 1 as the third argument.
                String BodyTemp = mIs204 ?
                        oldTemp ? formatNumber(BodyTemp11, false, 1) : formatNumber(BodyTemp11, true, 1) :
                        formatNumber(BodyTemp11, true, 1);
                if (callback != null)
                    callback.onGetTmp(BodyTemp);
                break;
            case 0x73:
                // The four nibbles of indexes 6 and 7 are formatted into a string for
                // Float.valueOf; if it cannot be parsed, the exception reaches the catch in run
                // and no callback fires.
                String glu = String.format("", (receiveHex[6] >> 4) & 0xf, (receiveHex[6] & 0xf), (receiveHex[7] >> 4) & 0xf, (receiveHex[7] & 0xf));
                if (callback != null)
                    callback.onGetGlu(String.valueOf(Float.valueOf(glu)));
                return;
            case 0x42:
                // With index 4 equal to 1, systolic is big-endian across indexes 5 and 6; note
                // that the callback takes diastolic before mean pressure.
                if (receiveHex[4] == 01) {
                    int sys = receiveHex[5] << 8 | receiveHex[6];
                    int map = receiveHex[7];
                    int dia2 = receiveHex[8];
                    int pul = receiveHex[9];
                    callback.onGetNIBPResult(sys, dia2, map, pul);
                } else {
                    // The error flag is the top bit of index 5 and the code is its low nibble;
                    // lookupErrorName maps the pair to text.
                    int errorFlag = (receiveHex[5] >> 7) & 1;
                    int errorCode = receiveHex[5] & 0xf;
                    String innerName = lookupErrorName(errorFlag, errorCode);
                    callback.onGetNIBPResultError(errorFlag, errorCode, innerName);
                }
                return;
            case 0x43:
                // Bit 4 of index 5 is the flag, and pressure is 12 bits from its low nibble and
                // index 6; 0x11,0x2c gives true and 300.
                boolean battery2 = ((receiveHex[5] & 0x10) >> 4) == 1 ? true : false;
                int pressure = ((receiveHex[5] & 0x0f) << 8) | receiveHex[6];
                callback.onGetNIBPRealTime(battery2, pressure);
                return;
            case 0xe2:// 血糖测量结果
                // Index 4 selects the analyte; 0x00,0xb4 with selector 1 gives 180/18, which is
                // "10.0". Any other selector produces no callback.
                boolean bloodGluUnit = receiveHex[5] == 0x01 ? true : false;
                int bloodGluResult = ((receiveHex[6] << 8) | receiveHex[7]);
                if (bloodGluUnit) {
                    //血糖
                    switch (receiveHex[4]) {
                        case 0x01:
                            callback.onGetGlu(formatNumber(bloodGluResult / 18.0, true, 1));
                            break;
                        case 0x02:
                            callback.onGetUA(formatNumber((bloodGluResult * (double) 0.1F) / 16.81, true, 2));
                            break;
                        case 0x03:
                            callback.onGetCHOL(formatNumber((bloodGluResult) / 38.66, true, 2));
                            break;
                    }
                } else {
                    // Reached when index 5 is not 1. Bit 0 of index 5 chooses either indexes 6 and
                    // 7 formatted, parsed and divided by 10, or the 16-bit value printed as is.
                    // Parse errors are printed and skip the callback.
                    boolean bgmType = (receiveHex[5] & 0x01) != 0 ? true : false;
                    try {
                        String bgmResult = "";
                        if (!bgmType) {
                            String resultStr = String.format("", receiveHex[6], receiveHex[7]);
                            bgmResult = String.valueOf(Integer.parseInt(resultStr) / 10.0f);
                        } else {
                            bgmResult = String.format("%d", bloodGluResult);
                        }
                        callback.onGetGlu_BGM(bgmType ? 1 : 0, bgmResult);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        //解析错误
                    }
                }

                return;
            case 0xe3://类型
                // Only a value of exactly 1 at index 4 means true.
                boolean isMmol = (receiveHex[4] == 0x01) ? true : false;
                callback.onSetGluType(isMmol);
                return;
            case 0xe4:
                // Only logs, for sub-codes 1 and 2.
                if (receiveHex[4] == 0x01) {
                    DLog.e(tag, String.format("", "", hexStr));
                }
                if (receiveHex[4] == 0x02) {
                    DLog.e(tag, String.format("", "", hexStr));
                }
                return;
            case 0xff:
                DLog.e(tag, String.format("", hexStr));
                // A payload length of 2 is ignored; any other length is decoded with the same
                // device-info layout as token 0x51.
                if (receiveHex[3] != 2) {
                    String date2 = String.format("", (receiveHex[5] & 0xf0) >> 4, (receiveHex[5] & 0x0f), (receiveHex[6] & 0xf0) >> 4, (receiveHex[6] & 0x0f));
                    String time2 = String.format("", (receiveHex[7] & 0xf0) >> 4, (receiveHex[7] & 0x0f));
                    String battery3 = null;
                    switch (receiveHex[8] & 0x30) {
                        case 0x30:
                            battery3 = "11";
                            break;
                        case 0x20:
                            battery3 = "10";
                            break;
                        case 0x10:
                            battery3 = "01";
                            break;
                        case 0x00:
                            battery3 = "00";
                            break;
                    }
                    int version3 = (receiveHex[8] & 0x7) + 1;
                    if (callback != null)
                        callback.onDeviceInfo(date2, time2, battery3, version3);
                }
                return;
            case 0x33:
                // Type values above 16 are clamped to 16 before indexing the message table, and
                // the value at index 7 is passed through unchanged.
                int type = receiveHex[5];
                int max = type;
                if (max > 16) {
                    max = 16;
                }
                if (callback != null) {
                    String[] wfResult = waveformResultMessages[max];
                    callback.onGetECGResult(max, wfResult[0], wfResult[1], receiveHex[7]);
                }
                return;
            case 0x32:
                List<Integer> ecgData = new ArrayList<>();
                // Value pairs start at index 6; length 25 gives (25-5)*0.5 = 10 pairs. Values of
                // 1000 or more are dropped, so the list can be shorter than the pair count.
                for (int i = 0; i < (receiveHex[3] - 5) * 0.5; i++) {
                    int ecg = (receiveHex[6 + 2 * i] << 8) | receiveHex[6 + 2 * i + 1];
                    if (ecg >= 1000) {
                        continue;
                    }
                    ecgData.add(ecg);
                }

                if (callback != null)
                    callback.onGetECGRealTime(ecgData, receiveHex[receiveHex.length - 2] == 0x00 ? false : true);
                return;
            default:
                // Unknown tokens are only logged in hex.
                DLog.e(tag, String.format("其他->token-->%02x", firstInt));
                return;
        }
    }


    /**
     * true sends the first payload and false sends the second.
     */
    public void sendToggle(boolean isOpen) {
        if (isOpen) {
            transmit(new byte[]{});
        } else {
            transmit(new byte[]{});
        }
    }

    /**
     * Turns the raw code into a table column. For type 0, 0x0f becomes 5 and other codes are
     * unchanged. For any other type, 0x0f becomes 0x0c and other codes drop by one, so 3 becomes
     * 2.
     */
    public final String lookupErrorName(int error_type, int error_code) {
        if (error_type == 0) {
            if (error_code == 0x0f) {
                error_code = 0x05;
            }
        } else {
            if (error_code == 0x0f) {
                error_code = 0x0c;
            } else {
                error_code -= 0x01;
            }
        }
        return errorDescriptions[error_type][error_code];
    }
}
