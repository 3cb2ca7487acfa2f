/*
 * Connects a meter over USB serial and feeds its bytes to a BPM_EW3153 parser that reports to the
 * caller's listener. The first connected status creates and starts the parser, and later ones
 * resume it. disConnected(false) pauses the parser and clears its data but keeps it.
 * disConnected(true) stops it and drops it, so the next connection builds a new one. The overrides
 * at the end supply the device IDs, serial number, permission action and baud rate.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BPM_EW3153;

public class EW3153_Device_USB extends HFUsbDevice {
    String TAG = EW3153_Device_USB.class.getSimpleName();
    EW3153_Device_USB_CallBack mEW3153_Device_USB_CallBack;

    public interface EW3153_Device_USB_CallBack extends BPM_EW3153.BPM_HFEW3153Callback {
        void onDeviceConnectionStatus(int status);
    }

    public EW3153_Device_USB(Activity activity, EW3153_Device_USB_CallBack mEW3153_Device_USB_CallBack) {
        super(activity);
        this.mEW3153_Device_USB_CallBack = mEW3153_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean stop) {
        super.disConnected(stop);
        if (stop) {
            if (mHF_ew3153 != null) {
                mHF_ew3153.toStop();
                // Clearing the field makes the next connected status create and start a new parser
                // instead of resuming a stopped one.
                mHF_ew3153 = null;
            }
        } else {
            if (mHF_ew3153 != null) {
                // The parser is kept, so a reconnect takes the toContinue path; clearing drops
                // data buffered before the disconnect.
                mHF_ew3153.toPause();
                mHF_ew3153.toClearData();
            }
        }
    }

    /**
     * Has no effect before the first connection or after a stopping disconnect, while the parser
     * is null.
     */
    public void setDataParser(int mode){
        if (mHF_ew3153 != null) {
            mHF_ew3153.setDataParser(mode);
        }
    }

    BPM_EW3153 mHF_ew3153;

    @Override
    public void onReceiverData(byte[] bytes, int len) {
        // Bytes that arrive while no parser exists are dropped; len is passed on along with the
        // array.
        if (mHF_ew3153 != null) {
            mHF_ew3153.toAdd(bytes, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mHF_ew3153 == null) {
                mHF_ew3153 = new BPM_EW3153(mEW3153_Device_USB_CallBack, this);
                mHF_ew3153.toStart();
            }else{
                mHF_ew3153.toContinue();
            }


        }
        // Every status is forwarded, after the parser has been started or resumed.
        if (mEW3153_Device_USB_CallBack != null)
            mEW3153_Device_USB_CallBack.onDeviceConnectionStatus(status);
    }

    /**
     * Public and not final, so the IDs this class reports can be changed on an instance.
     */
    public int sDeviceProductId = 0x2303;
    public int sDeviceVendorId = 0x067B;
    /**
     * Left null unless a caller assigns it; returned as is by onSerialNumber.
     */
    public String mSerialNumber = null;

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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.EW3153_Device_USB";
    }

    @Override
    public int onBaudRate() {
        // The parent opens the serial port at 115200 baud.
        return 115200;
    }
}
