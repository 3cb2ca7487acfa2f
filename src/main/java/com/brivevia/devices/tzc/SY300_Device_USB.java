/*
 * USB serial variant of the same height and weight reader. It matches a device by vendor and
 * product id at 9600 baud, decodes each received chunk as text, and parses only 17-character
 * frames into height, weight and BMI for the callback. Connection states go straight to the
 * callback.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.brivevia.devices.bt4.BLEDevice;
import com.galdadex.library.DLog;

/**
 * 身高体重
 */
public class SY300_Device_USB extends HFUsbDevice {

    String TAG = SY300_Device_USB.class.getSimpleName();

    public interface SY300_Device_USB_CallBack {
        void onDeviceConnectionStatus(int state);
        void onData(String height, String weight, String bmi);
    }

    SY300_Device_USB_CallBack mSY300_Device_USB_CallBack;

    public SY300_Device_USB(Activity activity, SY300_Device_USB_CallBack callback) {
        super(activity);
        this.mSY300_Device_USB_CallBack = callback;
    }

    public int sDeviceProductId = 0x7523;
    public int sDeviceVendorId = 0x1a86;
    public String mSerialNumber = null;

    @Override
    public void disConnected(boolean isRemove) {
        super.disConnected(isRemove);
    }

    @Override
    public void onReceiverData(byte[] rec_data, int size) {

        // Each chunk is parsed on its own, so a frame split across two reads has a length other
        // than 17 and is ignored.
        String data1 = new String(rec_data, 0, size);

        DLog.e(TAG, "data1: " + data1 + " size: " + data1.length());

        if (data1.length() == 17){
            try {
                // Same layout as the BLE variant: weight in characters 2 to 7 and height in
                // characters 10 to 14. For example, height 160 and weight 64 give f = 64 / 2.56 =
                // 25.0.
                float weight = Float.parseFloat(data1.substring(2, 8));
                float bodyHeight = Float.parseFloat(data1.substring(10, 15));
                float heightf = bodyHeight/100;
                float f = weight / (heightf * heightf);
                String bmi = BLEDevice.stringDoubleValueWithModeAndDigit(f,true,1);
                mSY300_Device_USB_CallBack.onData(String.valueOf(bodyHeight), String.valueOf(weight), bmi);
            } catch (NumberFormatException e) {
                // Non-numeric fields are logged and the frame is dropped.
                DLog.e(TAG, "invalid frame: " + data1);
            }
        }
    }

    @Override
    public int onDeviceProductId() {
        return sDeviceProductId;
    }

    @Override
    public int onDeviceVendorId() {
        return sDeviceVendorId;
    }

    @Override
    public String onSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        if (mSY300_Device_USB_CallBack != null) {
            mSY300_Device_USB_CallBack.onDeviceConnectionStatus(state);
        }
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.SY300_Device_USB";
    }

}
