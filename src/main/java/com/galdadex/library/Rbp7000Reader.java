/*
 * Reads frames that start with 0xaa 0x80 from the device stream on its own thread and turns them
 * into blood pressure callbacks. run() reads a third value, a length value, and then length+1 more
 * values into an int array. handlePacket switches on the command at index 5: commands 5, 6 and 7
 * carry live pressure, a final reading or an error, and commands 1, 2 and 3 are only logged.
 * startMeasure, stopMeasure, sendReset and requestReading send their payloads through transmit.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Rbp7000Reader extends DeviceIoThread {

    public String tag = Rbp7000Reader.class.getSimpleName();
    public BPM_RBP7000.BPM_RBP7000Callback callback;

    public Rbp7000Reader(BPM_RBP7000.BPM_RBP7000Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void handlePacket(int[] vals) {
        DLog.e(tag, "" + HexUtil2.toHexString(vals, true));
        if (paused)
            return;
        // Each branch checks the array length before indexing, so short frames are dropped instead
        // of throwing.
        if (vals.length < 6)
            return;
        int cmd = vals[5];
        if (cmd == 2) {
            DLog.e(tag, "");
        } else if (cmd == 1) {
            DLog.e(tag, "");
        } else if (cmd == 3) {
            DLog.e(tag, "");
        } else if (cmd == 5) {//压力值
            DLog.e(tag, "");
            if (vals.length < 8)
                return;
            // The value is big-endian across indexes 6 and 7, with each value masked to 8 bits;
            // 0x00,0xb4 gives 180.
            int result = ((vals[6] & 0xff) << 8) | (vals[7] & 0xff);
            if (callback != null) {
                callback.onPressureValue(result);
            }
        } else if (cmd == 7) {//测量异常
            DLog.e(tag, "");
            if (vals.length < 7)
                return;
            if (callback != null) {
                // The raw code at index 6 is passed together with its text from getErrorMessage.
                callback.onError(vals[6], getErrorMessage(vals[6]));
            }
        } else if (cmd == 6) {
            DLog.e(tag, "");
            if (vals.length < 19)
                return;
            // Systolic, diastolic and pulse are big-endian pairs at indexes 13 to 18; each is sent
            // on its own first and then all three together.
            int ssy = ((vals[13] & 0xff) << 8) | (vals[14] & 0xff);
            int dia = ((vals[15] & 0xff) << 8) | (vals[16] & 0xff);
            int pulse = ((vals[17] & 0xff) << 8) | (vals[18] & 0xff);
            if (callback != null) {
                callback.onSsyValue(ssy);
                callback.onDiaValue(dia);
                callback.onPulseValue(pulse);
                callback.onValue(ssy, dia, pulse);
            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void startMeasure() {
        byte[] data = new byte[]{};
        transmit(data);
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE is a sentinel for no value read yet; it is only replaced on the first
        // pass.
        int firstInt = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (firstInt == Integer.MAX_VALUE) {
                firstInt = takeValue();
            }
            int secondInt = takeValue();
            if (firstInt == 0xaa && secondInt == 0x80) {
                int thirdInt = takeValue();
                int length = takeValue();
                int[] secondValue;
                // One more entry than the header plus length, so the loop reads length+1 values; a
                // length of 3 gives 8 entries.
                secondValue = new int[length + 4 + 1];
                secondValue[0] = firstInt;
                secondValue[1] = secondInt;
                secondValue[2] = thirdInt;
                secondValue[3] = length;
                for (int i = 4; i < secondValue.length; i++) {
                    secondValue[i] = takeValue();
                }
                // Unlike the other readers, there is no catch here, so handlePacket relies on its
                // own length checks.
                handlePacket(secondValue);
            } else {
                // Slides the window forward by one value until 0xaa is directly followed by 0x80.
                firstInt = secondInt;
            }
        }
    }

    public void stopMeasure() {
        byte[] data = new byte[]{};
        transmit(data);
    }

    public void sendReset() {
        byte[] data = new byte[]{};
        transmit(data);

    }



    public void requestReading() {

        byte[] data = new byte[]{};
        transmit(data);
    }


    /**
     * Maps a device error code to a message, and codes not listed fall to the default branch.
     */
    public String getErrorMessage(int code) {
        String str;
        switch (code) {
            case 0x01:
                str = "臂筒内上游气囊压力超过安全压力";
                break;
            case 0x02:
                str = "测量中手臂放置不正确或臂筒内上游气囊漏气";
                break;
            case 0x05:
                str = "测量中手臂放置不正确或臂筒内下游气囊漏气";
                break;
            case 0x06:
                str = "手臂放置方式不正确或脉搏传感器无信号";
                break;
            case 0x09:
                str = "臂筒内气囊放气时间过长";
                break;
            case 0x0F:
                str = "";
                break;
            case 0x10:
                str = "";
                break;
            default:
                str = "";
        }
        return str;
    }

}
