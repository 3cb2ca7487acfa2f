/*
 * Adapts a USB serial device to the HEMOGLOBIN_MissionHBC1113034 parser through HFUsbDevice. A
 * connected status creates or resumes the parser, received bytes are appended to it, and a
 * disconnect either stops it or pauses it. The parser is created on the first connected status and
 * survives disconnects where the flag is false. Its lifecycle is therefore start, then any number
 * of pause/clear and continue cycles, then stop. The remaining overrides supply the base class
 * with product and vendor IDs, a serial number, a permission action string and a baud rate.
 */
package com.brivevia.devices.xhdb;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.HEMOGLOBIN_MissionHBC1113034;

public class MissionHBC1113034_Device_USB extends HFUsbDevice {
    String TAG = MissionHBC1113034_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 60000;
    public int sDeviceVendorId = 4292;
    public String mSerialNumber = null;
    MissionHBC1113034_Device_USB_CallBack mMissionHBC1113034_Device_USB_CallBack;
    /**
     * This is null before the first connected status and after a disconnect where the flag is
     * true.
     */
    HEMOGLOBIN_MissionHBC1113034 mHEMOGLOBIN_MissionHBC1113034;
    public MissionHBC1113034_Device_USB(Activity context, MissionHBC1113034_Device_USB_CallBack callback) {
        super(context);
        mMissionHBC1113034_Device_USB_CallBack = callback;
    }

    @Override
    public void disConnected(boolean b) {
        super.disConnected(b);
        // When the flag is true, the parser is stopped and discarded, so the next connection
        // builds a fresh one. When it is false, the parser is paused and its data cleared, but the
        // instance is kept for toContinue.
        if(b){
            if(mHEMOGLOBIN_MissionHBC1113034 != null){
                mHEMOGLOBIN_MissionHBC1113034.toStop();
                mHEMOGLOBIN_MissionHBC1113034 = null;
            }
        }else{
            if(mHEMOGLOBIN_MissionHBC1113034 != null){
                mHEMOGLOBIN_MissionHBC1113034.toPause();
                mHEMOGLOBIN_MissionHBC1113034.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int size) {
        // Bytes that arrive while no parser exists are discarded.
        if(mHEMOGLOBIN_MissionHBC1113034 != null) mHEMOGLOBIN_MissionHBC1113034.toAdd(data,size);
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED){
            // The first connection creates and starts the parser. A later connection resumes the
            // paused instance instead.
            if(mHEMOGLOBIN_MissionHBC1113034 == null){
                mHEMOGLOBIN_MissionHBC1113034 = new HEMOGLOBIN_MissionHBC1113034(mMissionHBC1113034_Device_USB_CallBack,this);
                mHEMOGLOBIN_MissionHBC1113034.toStart();
            }else{
                mHEMOGLOBIN_MissionHBC1113034.toContinue();
            }
        }
        // Every status, not only connected, is reported after the parser step, and only when a
        // callback was supplied.
        if(mMissionHBC1113034_Device_USB_CallBack != null) mMissionHBC1113034_Device_USB_CallBack.onDeviceConnectionStatus(status);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission."+MissionHBC1113034_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        // This is the serial line speed this device reports to HFUsbDevice.
        return 9600;
    }

    /**
     * Adds connection status to the parser's callback type, so the same object can be passed to
     * the parser and notified of status.
     */
    public interface MissionHBC1113034_Device_USB_CallBack extends HEMOGLOBIN_MissionHBC1113034.LIPID_MissionCCM112Callback {
        void onDeviceConnectionStatus(int status);
    }
}
