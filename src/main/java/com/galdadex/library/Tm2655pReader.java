/*
 * Reads 64-value blocks from the device queue on its own thread. When a block starts with the six
 * values 22 22 1 48 48 2, it is parsed as text into a status code, systolic, diastolic and pulse.
 * A status of 0 or 40 sends the reading to the callback, and known error codes send a message
 * instead. A block with any other start clears the whole queue so reading starts over.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Tm2655pReader extends DeviceIoThread {

    public String tag = Tm2655pReader.class.getSimpleName();

    public BPM_TM2655P.BPM_TM2655PCallback callback;

    public Tm2655pReader(BPM_TM2655P.BPM_TM2655PCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        // One 64-byte buffer is reused for every block, and parseValue converts it to a String
        // before reading it.
        byte[] dataValue = new byte[64];
        int firstInt, secondInt, thirdInt, fourInt, fiveInt, sixInt;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // A block is only started once at least 64 values are queued.
            if (dataQueue.size() >= 64) {
                firstInt = takeValue();
                secondInt = takeValue();
                thirdInt = takeValue();
                fourInt = takeValue();
                fiveInt = takeValue();
                sixInt = takeValue();
                if (firstInt == 22 && secondInt == 22 && thirdInt == 1 && fourInt == 48 && fiveInt == 48 && sixInt == 2) {
                    dataValue[0] = (byte) firstInt;
                    dataValue[1] = (byte) secondInt;
                    dataValue[2] = (byte) thirdInt;
                    dataValue[3] = (byte) fourInt;
                    dataValue[4] = (byte) fiveInt;
                    dataValue[5] = (byte) sixInt;
                    for (int i = 6; i < 64; i++) {
                        dataValue[i] = (byte) takeValue();
                    }
                    // Parse failures such as NumberFormatException are printed, and the loop goes
                    // on to the next block.
                    try {
                        parseValue(dataValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a header mismatch, the six values just read are lost, the reader waits 2
                    // seconds, and then drops everything queued.
                    SystemClock.sleep(2000);
                    dataQueue.clear();
                }
            }
        }
    }

    public final void parseValue(byte[] data) {
        DLog.e(tag, "analyseValue: " + HexUtil2.toHexString(data, true));
        if (paused)
            return;

        // Decoding uses the platform default charset, and trim strips the leading header values
        // 22, 22 and 1 because they are at or below U+0020.
        String temp = new String(data, 0, 64).trim();
        DLog.e(tag, "data: " + temp);

        // Each field is taken from just after the first occurrence of its marker, two characters
        // for the status and three for the others, then trimmed and parsed.
        int result = Integer.parseInt(temp.substring(temp.indexOf("") + 1, temp.indexOf("") + 3).trim());
        int ssy = Integer.parseInt(temp.substring(temp.indexOf("") + 1, temp.indexOf("") + 4).trim());
        int dia = Integer.parseInt(temp.substring(temp.indexOf("") + 1, temp.indexOf("") + 4).trim());
        int pulee = Integer.parseInt(temp.substring(temp.indexOf("") + 1, temp.indexOf("") + 4).trim());

        DLog.e(tag, "" + result);
        DLog.e(tag, "" + ssy);
        DLog.e(tag, "" + dia);
        DLog.e(tag, "" + pulee);

        // Statuses 0 and 40 both count as a valid reading, and the callbacks fire in a fixed
        // order.
        if (result == 0 || result == 40) {
            callback.onSsyValue(ssy);
            callback.onDiaValue(dia);
            callback.onPulseValue(pulee);
            callback.onValue(ssy, dia, pulee);
        } else {
            String errorMeg = null;
            if (result == 0x0B) {
                errorMeg = "充气时间超过40秒";
            } else if (result == 0x0C) {
                errorMeg = "";
            } else if (result == 0x15) {
                errorMeg = "";
            } else if (result == 0x16) {
                errorMeg = "";
            } else if (result == 0x29) {
                errorMeg = "测得的脉搏为150或更高";
            } else if (result == 0x2A) {
                errorMeg = "";
            } else if (result == 0x2B) {
                errorMeg = "可靠的脉搏为6次或更低";
            } else if (result == 0x2C) {
                errorMeg = "";
            } else if (result == 0x2D) {
                errorMeg = "";
            } else if (result == 0x2E) {
                errorMeg = "不能确定血压均值";
            } else if (result == 0x30) {
                errorMeg = "";
            } else if (result == 0x3D) {
                errorMeg = "不能计算脉搏";
            } else if (result == 0x3F) {
                errorMeg = "血压值可确定，但显然出错";
            }
            // Status codes not listed leave errorMeg null, so they produce no callback.
            if (errorMeg != null) {
                callback.onErrorMsg(errorMeg);
            }
        }
    }
}
