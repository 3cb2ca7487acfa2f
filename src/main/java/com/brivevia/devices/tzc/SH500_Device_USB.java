/*
 * Bridges a USB serial body-fat device, matched by vendor and product id at 4800 baud, to the
 * BODYFAT_SH500 parser. Received bytes are fed to the parser, and connection events start, resume,
 * pause or stop it. The parser exists only from the first connected event until a removal, so
 * gender and age can be applied only in that window.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BODYFAT_SH500;
import com.galdadex.library.DLog;

public class SH500_Device_USB extends HFUsbDevice {

    String TAG = SH500_Device_USB.class.getSimpleName();

    BODYFAT_SH500 mBODYFAT_SH500;

    public interface SH500_Device_USB_CallBack extends BODYFAT_SH500.BODYFAT_SH500Callback{
        void onDeviceConnectionStatus(int state);
    }

    /**
     * Shared with the parser as its callback, so parsed results and onErrMsg reach the same
     * listener that gets connection states.
     */
    SH500_Device_USB_CallBack mDT8836_Device_USB_CallBack;

    public SH500_Device_USB (Activity activity,SH500_Device_USB_CallBack callback) {
        super(activity);
        this.mDT8836_Device_USB_CallBack = callback;
    }

    public int sDeviceProductId = 0x2303;
    public int sDeviceVendorId = 0x067b;
    public String mSerialNumber = null;

    @Override
    public void disConnected(boolean isRemove) {
        super.disConnected(isRemove);
        // A removal stops the parser and drops it, so the next connected event builds a fresh one.
        // A plain disconnect only pauses it and clears buffered data, keeping it for toContinue.
        if (isRemove) {
            if (mBODYFAT_SH500 != null){
                mBODYFAT_SH500.toStop();
                mBODYFAT_SH500 = null;
            }
        } else {
            if (mBODYFAT_SH500 != null) {
                mBODYFAT_SH500.toPause();
                mBODYFAT_SH500.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] rec_data, int size) {

        // Logs the raw bytes decoded as text with the platform charset, limited to size bytes.
        DLog.e(TAG, new String(rec_data, 0, size));

        // Bytes that arrive before the first connected event, or after a removal, are discarded.
        if (mBODYFAT_SH500 != null){
            mBODYFAT_SH500.toAdd(rec_data,size);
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
        return 4800;
    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED){
            if (mBODYFAT_SH500 == null){
                mBODYFAT_SH500 = new BODYFAT_SH500(mDT8836_Device_USB_CallBack, SH500_Device_USB.this);
                mBODYFAT_SH500.toStart();
            } else {
                mBODYFAT_SH500.toContinue();
            }
        }
        if (mDT8836_Device_USB_CallBack != null) {
            mDT8836_Device_USB_CallBack.onDeviceConnectionStatus(state);
        }
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.SH500_Device_USB";
    }

    /**
     * Out-of-range values are reported through onErrMsg and not applied. Valid values are also
     * dropped silently when no parser exists yet, so age 30 set before connecting changes nothing.
     */
    public void setGenderAndAge(int gender/*1:male 0:female*/, int age /*6~99*/) {
        if (!((gender <= 1) && (gender >= 0))) {
            mDT8836_Device_USB_CallBack.onErrMsg("1:male 0:female");
            return;
        }
        if (!((age >= 6) && (age <= 99))) {
            mDT8836_Device_USB_CallBack.onErrMsg(" 6 <= age <= 99");
            return;
        }
        if (mBODYFAT_SH500 != null) {
            mBODYFAT_SH500.setGenderAndAge(gender, age);
        }
    }
}
