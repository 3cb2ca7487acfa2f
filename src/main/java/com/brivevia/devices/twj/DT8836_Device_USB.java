/*
 * Connects a USB serial device at 600 baud through HFUsbDevice and streams its bytes into a
 * TEMP_DT8836 parser. Status 2 creates and starts the parser once, or resumes the existing one on
 * a reconnect. disConnected(false) pauses the parser and clears its buffered data.
 * disConnected(true) stops it and discards it. Each status is also forwarded to the caller's
 * callback when one is set.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.TEMP_DT8836;

public class DT8836_Device_USB extends HFUsbDevice {
    DT8836_Device_USB_CallBack mDT8836_Device_USB_CallBack;

    TEMP_DT8836 mTEMP_DT8836;
    String TAG = DT8836_Device_USB.class.getSimpleName();

    public DT8836_Device_USB(Activity mActivity, DT8836_Device_USB_CallBack mDT8836_Device_USB_CallBack) {
        super(mActivity);
        this.mDT8836_Device_USB_CallBack = mDT8836_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean destroy) {
        // The base class runs first. The parser is then either stopped and nulled when destroying,
        // or kept paused and emptied so a later toContinue starts from a clean buffer.
        super.disConnected(destroy);
        if (destroy) {
            if (mTEMP_DT8836 != null) {
                mTEMP_DT8836.toStop();
                mTEMP_DT8836 = null;
            }
        } else {
            if (mTEMP_DT8836 != null) {
                mTEMP_DT8836.toPause();
                mTEMP_DT8836.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int num) {
        // Bytes go straight to the parser. If no parser exists yet, they are dropped.
        if (mTEMP_DT8836 != null) {
            mTEMP_DT8836.toAdd(data, num);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int i) {
        // 2: device connected
        if (i == 2) {
            if (mTEMP_DT8836 == null) {
                mTEMP_DT8836 = new TEMP_DT8836(mDT8836_Device_USB_CallBack, this);
                mTEMP_DT8836.toStart();
            } else {
                mTEMP_DT8836.toContinue();
            }
        }
        if (mDT8836_Device_USB_CallBack != null) {
            mDT8836_Device_USB_CallBack.onDeviceConnectionStatus(i);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.DT8836_Device_USB";
    }

    /**
     * These USB IDs are reported by onDeviceProductId and onDeviceVendorId. They are public
     * fields, so callers can override them.
     */
    public int sDeviceProductId = 0xea60;
    public int sDeviceVendorId = 0x10C4;

    public String mSerialNumber = null;

    @Override
    public int onBaudRate() {
        return 600;
    }

    public interface DT8836_Device_USB_CallBack extends TEMP_DT8836.TEMP_DT8836Callback {
        void onDeviceConnectionStatus(int i);
    }


}
