/*
 * Connects a USB serial device at 38400 baud through HFUsbDevice and feeds its bytes to a
 * TEMP_AOJ20A parser. The first status 2 creates and starts the parser, and later status-2 reports
 * resume it. A plain disconnect pauses the parser and clears its data. A disconnect with destroy
 * set stops it and drops it. Bytes that arrive while no parser exists are discarded by
 * onReceiverData.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.TEMP_AOJ20A;

public class AOJ20A_Device_USB extends HFUsbDevice {
    AOJ20A_Device_USB_CallBack mAOJ20A_Device_USB_CallBack;
    TEMP_AOJ20A mTEMP_AOJ20A;
    String TAG = AOJ20A_Device_USB.class.getSimpleName();

    public AOJ20A_Device_USB(Activity mActivity, AOJ20A_Device_USB_CallBack mAOJ20A_Device_USB_CallBack) {
        super(mActivity);
        this.mAOJ20A_Device_USB_CallBack = mAOJ20A_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean destroy) {
        super.disConnected(destroy);
        // With destroy, the parser is discarded so the next connect builds a fresh one. Otherwise
        // it is kept, paused and emptied, so a reconnect can resume it with toContinue.
        if (destroy) {
            if (mTEMP_AOJ20A != null) {
                mTEMP_AOJ20A.toStop();
                mTEMP_AOJ20A = null;
            }
        } else {
            if (mTEMP_AOJ20A != null) {
                mTEMP_AOJ20A.toPause();
                mTEMP_AOJ20A.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int num) {
        if (mTEMP_AOJ20A != null) {
            mTEMP_AOJ20A.toAdd(data, num);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int i) {
        // 2: device connected
        if (i == 2) {
            if (mTEMP_AOJ20A == null) {
                mTEMP_AOJ20A = new TEMP_AOJ20A(mAOJ20A_Device_USB_CallBack, this);
                mTEMP_AOJ20A.toStart();
            } else {
                mTEMP_AOJ20A.toContinue();
            }
        }
        // Every status, not just 2, is forwarded to the callback when one is set.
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.AOJ20A_Device_USB_2";
    }


    /**
     * These values are reported through onDeviceProductId, onDeviceVendorId and onSerialNumber.
     * They are public and mutable, so a caller can change them; mSerialNumber starts null.
     */
    public int sDeviceProductId = 0x2303;
    public int sDeviceVendorId = 0x067b;
    public String mSerialNumber = null;


    @Override
    public int onBaudRate() {
        return 38400;
    }

    public interface AOJ20A_Device_USB_CallBack extends TEMP_AOJ20A.TEMP_AOJ20ACallback {
        void onDeviceConnectionStatus(int i);
    }


}
