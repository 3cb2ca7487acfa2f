/*
 * Finds frames that start with 0xAA 0x80 in a blood-pressure device's byte stream and reports what
 * each frame means through the callback. run() holds a one-byte sliding window until the two
 * header bytes line up. It then reads a third header byte and a length, collects the rest of the
 * frame as ints and hands it to parseBpPacket. That method switches on the type at index 5. Error
 * frames get their text from getErrorMessage.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class BpmBp88bReader extends DeviceIoThread {

    public String tag = BpmBp88bReader.class.getSimpleName();

    public BPM_BP88B.BPM_BPM_BP88BCallback callback;

    public BpmBp88bReader(BPM_BP88B.BPM_BPM_BP88BCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }


    /**
     * The packet type is at index 5 and the payload starts at index 6. Each case checks that
     * callback is not null. Type 0x01 and unknown types are ignored.
     */
    public final void parseBpPacket(int[] packet) {
        if (this.paused) return;
        int pkgType = packet[5];
        switch (pkgType) {
            case 0x01:
                break;
            case 0x02:
                if (null != callback) {
                    callback.onStartMeasuring();
                }
                break;
            case 0x03:
                if (null != callback) {
                    callback.onEndMeasuring();
                }
                break;
            case 0x04:
                if (null != callback) {
                    // Big-endian pair, so 0x01 0x2C gives 300.
                    int power = packet[6] * 256 + packet[7];
                    callback.onBatteryValue(power);
                }
                break;
            case 0x05:
                if (null != callback) {
                    int pressure = packet[7] * 256 + packet[10] ^ packet[7];
                    callback.onPressureValue(pressure);
                }
                break;
            case 0x06:
                if (null != callback) {
                    // Three big-endian pairs at indexes 13 to 18 hold systolic, diastolic and
                    // pulse, in that order.
                    int highPressureValue = packet[13] * 256 + packet[14];
                    int lowPressureValue = packet[15] * 256 + packet[16];
                    int heartBeatValue = packet[17] * 256 + packet[18];
                    callback.onSuccessValue(String.valueOf(highPressureValue),
                            String.valueOf(lowPressureValue), String.valueOf(heartBeatValue));
                }
                break;
            case 0x07:
                if (null != callback) {
                    int errorCode = packet[6];
                    callback.onError(errorCode, getErrorMessage(errorCode));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only codes 1, 2, 5, 6, 7 and 9 have a message. Any other code, such as 3, 4 or 8, returns an
     * empty string.
     */
    public final String getErrorMessage(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case 0x01:
                errorMessage = "臂筒内上游气囊压力超过安全压力";
                break;
            case 0x02:
                errorMessage = "测量中手臂放置不正确或臂筒内上游气囊漏气";
                break;
            case 0x05:
                errorMessage = "测量中手臂放置不正确或臂筒内下游气囊漏气";
                break;
            case 0x06:
                errorMessage = "手臂放置方式不正确或脉搏传感器无信号";
                break;
            case 0x07:
                errorMessage = "电量不足，请充电";
                break;
            case 0x09:
                errorMessage = "臂筒内气囊放气时间过长";
                break;
            default:
                break;
        }
        return errorMessage;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendEmptyFrame() {
        transmit(new byte[]{});
    }

    public void sendEmptyFrame2() {
        transmit(new byte[]{});
    }

    public void sendEmptyFrame3() {
        transmit(new byte[]{});
    }

    public void sendEmptyFrame4() {
        transmit(new byte[]{});
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no first header byte is held yet.
        int headOneValue = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000L);
                continue;
            }

            if (headOneValue == Integer.MAX_VALUE) {
                headOneValue = takeValue();
            }

            int headTwoValue = takeValue();

            if (headOneValue == 0xAA && headTwoValue == 0x80) {
                int headThreeValue = takeValue();
                int validLength = takeValue();
                // Four header ints, then validLength payload ints, then one more. For example,
                // validLength 3 gives 8 ints, with indexes 4 to 7 read in the loop.
                int totalLength = validLength + 4 + 1;
                int[] packet = new int[totalLength];
                packet[0] = headOneValue;
                packet[1] = headTwoValue;
                packet[2] = headThreeValue;
                packet[3] = validLength;
                for (int i = 4; i < packet.length; i++) {
                    packet[i] = takeValue();
                }
                parseBpPacket(packet);

            } else {
                // Slides the window by one byte so a header preceded by a stray byte is still
                // found; in AA AA 80, the second AA pairs with 80.
                headOneValue = headTwoValue;
            }
        }
    }


}
