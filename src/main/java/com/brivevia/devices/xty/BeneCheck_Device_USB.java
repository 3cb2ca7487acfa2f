/*
 * Adapts a USB serial meter to the GLU_BeneCheck parser through HFUsbDevice. The parser is built
 * and started on the first connected status, and incoming bytes are fed to it. A disconnect with
 * the flag set stops and drops the parser; without the flag, it pauses the parser and clears its
 * data. The overrides returning IDs, serial number, permission action and baud rate give
 * HFUsbDevice the values for this device.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.GLU_BeneCheck;

public class BeneCheck_Device_USB extends HFUsbDevice {
    String TAG = BeneCheck_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 8963;
    public int sDeviceVendorId = 1659;
    public String mSerialNumber = null;
    BeneCheck_Device_USB_CallBack mBeneCheck_Device_USB_CallBack;
    /**
     * This is null until the first connected status and again after a final disconnect.
     */
    GLU_BeneCheck mGLU_BeneCheck;
    public BeneCheck_Device_USB(Activity context, BeneCheck_Device_USB_CallBack callback) {
        super(context);
        mBeneCheck_Device_USB_CallBack = callback;
    }

    @Override
    public void disConnected(boolean b) {
        super.disConnected(b);
        // The flag picks between ending the session and a pause: only the true branch nulls the
        // field, so only that branch forces a new parser on the next connection.
        if(b){
            if(mGLU_BeneCheck != null){
                mGLU_BeneCheck.toStop();
                mGLU_BeneCheck = null;
            }
        }else{
            if(mGLU_BeneCheck != null){
                mGLU_BeneCheck.toPause();
                mGLU_BeneCheck.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int size) {
        // Data received while no parser exists is dropped.
        if(mGLU_BeneCheck != null) mGLU_BeneCheck.toAdd(data,size);
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED){
            // A new parser is created only when none exists. Otherwise the paused one is resumed
            // with toContinue.
            if(mGLU_BeneCheck == null){
                mGLU_BeneCheck = new GLU_BeneCheck(mBeneCheck_Device_USB_CallBack,this);
                mGLU_BeneCheck.toStart();
            }else{
                mGLU_BeneCheck.toContinue();
            }
        }
        // The status is forwarded for every value, after the parser has been started or resumed,
        // and is skipped if no callback was supplied.
        if(mBeneCheck_Device_USB_CallBack != null) mBeneCheck_Device_USB_CallBack.onDeviceConnectionStatus(status);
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
        //无需区分，填null即可
        return mSerialNumber;
    }

    @Override
    public String onActionDevicePermission() {
        //填上自定义即可
        return "com.galdadex.app.x8x11.devices.usb.usb_permission."+BeneCheck_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        // This device reports 38400 as its serial speed.
        return 38400;
    }

    /**
     * Adds connection status to the parser callback, so one object can serve both the parser and
     * this class.
     */
    public interface BeneCheck_Device_USB_CallBack extends GLU_BeneCheck.GLU_BeneCheckCallback {
        void onDeviceConnectionStatus(int status);
    }
}
