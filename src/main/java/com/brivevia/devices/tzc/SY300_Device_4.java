/*
 * Reads height and weight frames from a BLE device and turns them into a BMI. Each notification is
 * decoded as text, and only 17-character frames are parsed. Height, weight and BMI are passed to
 * the callback as strings, while connection states are forwarded after the base class handles
 * them.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.bt4.BLEDevice;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

/**
 * 身高体重
 */
public class SY300_Device_4 extends HFBleDevice {

    // uuids
    private final static String UUID_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * The same characteristic is used both for writing and for notifications.
     */
    private final static String UUID_WRITE_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private final static String UUID_NOTIFY_CCHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";

    public interface SY300_Device_4_CallBack {
        void onDeviceConnectionStatus(int status);
        void onData(String height, String weight, String bmi);
    }

    SY300_Device_4_CallBack mSY300_Device_4_CallBack;

    public SY300_Device_4(Activity activity, SY300_Device_4_CallBack callback) {
        super(activity);
        this.mSY300_Device_4_CallBack = callback;
    }

    @Override
    protected String returnUUID_SERVICE() {
        return UUID_SERVICE;
    }

    @Override
    protected String returnUUID_WRITE_CHARACTERISTIC() {
        return UUID_WRITE_CHARACTERISTIC;
    }

    @Override
    protected String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return UUID_NOTIFY_CCHARACTERISTIC;
    }

    @Override
    protected void receiverData(byte[] cur_data) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(cur_data, true));
        DLog.e(TAG, "receiverData: " + new String(cur_data));

        String data1 = new String(cur_data);

        DLog.e(TAG, "data1: " + data1 + " size: " + data1.length());

        // Weight is read from characters 2 to 7 and height in centimetres from characters 10 to
        // 14. For example, weight 70.0 and height 175.0 give heightf 1.75 and f of about 22.86,
        // which the helper formats with a digit argument of 1.
        if (data1.length() == 17){
            try {
                float weight = Float.parseFloat(data1.substring(2, 8));
                float bodyHeight = Float.parseFloat(data1.substring(10, 15));
                float heightf = bodyHeight/100;
                // A height field of 0 makes f Infinity rather than throwing.
                float f = weight / (heightf * heightf);
                String bmi = BLEDevice.stringDoubleValueWithModeAndDigit(f,true,1);
                if (mSY300_Device_4_CallBack != null) {
                    mSY300_Device_4_CallBack.onData(String.valueOf(bodyHeight), String.valueOf(weight), bmi);
                }
            } catch (NumberFormatException e) {
                // Frames with non-numeric fields are logged and skipped, with no callback.
                DLog.e(TAG, "invalid frame: " + data1);
            }
        }
    }

    @Override
    protected void connectDeviceState(int state) {
        // The base class sees the state before the listener is told.
        super.connectDeviceState(state);
        if (mSY300_Device_4_CallBack != null) {
            mSY300_Device_4_CallBack.onDeviceConnectionStatus(state);
        }
    }

    @Override
    protected HFBase createHFBase() {
        return null;
    }
}
