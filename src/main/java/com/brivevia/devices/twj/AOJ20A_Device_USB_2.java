/*
 * Connects a USB serial device at 9600 baud through HFUsbDevice and hands its bytes to a
 * TEMP_AOJ20A_USB parser. A status of 2 creates and starts the parser the first time and resumes
 * it afterwards. disConnected(false) pauses the parser and clears its buffered data.
 * disConnected(true) stops it and nulls the field, so the next connect starts over. Each status is
 * passed on to the caller's callback when one is set.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.TEMP_AOJ20A_USB;

public class AOJ20A_Device_USB_2 extends HFUsbDevice {

    AOJ20A_Device_USB_2_CallBack mAOJ20A_Device_USB_CallBack;
    TEMP_AOJ20A_USB mTEMP_AOJ20A_USB;
    String TAG = AOJ20A_Device_USB_2.class.getSimpleName();

    public AOJ20A_Device_USB_2(Activity mActivity, AOJ20A_Device_USB_2_CallBack mAOJ20A_Device_USB_CallBack) {
        super(mActivity);
        this.mAOJ20A_Device_USB_CallBack = mAOJ20A_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean destroy) {
        super.disConnected(destroy);
        if (destroy) {
            if (mTEMP_AOJ20A_USB != null) {
                mTEMP_AOJ20A_USB.toStop();
                mTEMP_AOJ20A_USB = null;
            }
        } else {
            if (mTEMP_AOJ20A_USB != null) {
                mTEMP_AOJ20A_USB.toPause();
                mTEMP_AOJ20A_USB.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int num) {
        // Data that arrives before the first status 2, or after a destroying disconnect, finds no
        // parser and is dropped.
        if (mTEMP_AOJ20A_USB != null) {
            mTEMP_AOJ20A_USB.toAdd(data, num);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int i) {
        // 2: device connected
        if (i == 2) {
            // The parser is created only when the field is null, so one instance survives across
            // non-destroying reconnects and toContinue reuses it.
            if (mTEMP_AOJ20A_USB == null) {
                mTEMP_AOJ20A_USB = new TEMP_AOJ20A_USB(mAOJ20A_Device_USB_CallBack, this);
                mTEMP_AOJ20A_USB.toStart();
            } else {
                mTEMP_AOJ20A_USB.toContinue();
            }
        }
        if (mAOJ20A_Device_USB_CallBack != null) {
            mAOJ20A_Device_USB_CallBack.onDeviceConnectionStatus(i);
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
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.AOJ20A_Device_USB";
    }


    /**
     * These are the same vendor and product IDs as AOJ20A_Device_USB. The two classes differ in
     * baud rate, permission action string and parser type.
     */
    public int sDeviceProductId = 0x2303;
    public int sDeviceVendorId = 0x067b;
    public String mSerialNumber = null;

    @Override
    public int onBaudRate() {
        return 9600;
    }

    public interface AOJ20A_Device_USB_2_CallBack extends TEMP_AOJ20A_USB.TEMP_AOJ20A_USBCallback {
        void onDeviceConnectionStatus(int i);
    }


}
