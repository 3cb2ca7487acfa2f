/*
 * Drives a USB cholesterol meter through the shared USB device base, parsing its data with a
 * LIPID_MissionCCM112 held in mLIPID_MissionCCM112. The parser's life follows the connection. It
 * is created and started on the first s_DEVICE_CONNECTED and continued on later ones.
 * onReceiverData feeds it raw bytes, and disConnected(false) pauses it and clears its data, while
 * disConnected(true) stops and releases it. The getters at the end supply the USB ids, serial
 * number, permission action and 9600 baud rate the base needs.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.LIPID_MissionCCM112;

public class MissionCCM111_Device_USB extends HFUsbDevice {

    String TAG = "MissionCCM111_Device_USB";
    //Cholesterol
    public int sDeviceProductId = 60000;
    /**
     * Like the product id, a public mutable field, so callers can retarget which device
     * onDeviceVendorId reports.
     */
    public int sDeviceVendorId = 4292;
    public String mSerialNumber = null;

    public interface MissionCCM111_Device_USB_CallBack extends LIPID_MissionCCM112.LIPID_MissionCCM112Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    /**
     * Empty callback implementation so a caller can override only onValue or only
     * onDeviceConnectionStatus.
     */
    public static class MissionCCM111_Device_USB_CallBack_Imp implements MissionCCM111_Device_USB_CallBack {
        @Override
        public void onValue(String sampleType, String CHOLValue, String CHOLUnit, String TRIGValue, String TRIGUnit, String HDLValue, String HDLUnit) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionStatus) {

        }
    }

    MissionCCM111_Device_USB_CallBack mMissionCCM111_Device_USB_CallBack;

    public MissionCCM111_Device_USB(Activity activity, MissionCCM111_Device_USB_CallBack devicesCallBack) {
        super(activity);
        mMissionCCM111_Device_USB_CallBack = devicesCallBack;
    }

    LIPID_MissionCCM112 mLIPID_MissionCCM112;

    @Override
    public void disConnected(boolean stop) {
        super.disConnected(stop);
        // Stopping nulls the field, so a later connect creates and starts a new parser instead of
        // continuing the old one.
        if (stop) {
            if(mLIPID_MissionCCM112!=null){
                mLIPID_MissionCCM112.toStop();
                mLIPID_MissionCCM112 = null;
            }
        }else{
            // A pause keeps the parser object but empties its data, so a reconnect resumes with
            // toContinue on a clean buffer.
            if(mLIPID_MissionCCM112!=null){
                mLIPID_MissionCCM112.toPause();
                mLIPID_MissionCCM112.toClearData();
            }
        }
    }
    @Override
    public void onReceiverData(byte[] value, int len) {
        // Input is silently dropped while no parser exists.
        if(mLIPID_MissionCCM112!=null){
            mLIPID_MissionCCM112.toAdd(value, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int connectionStatus) {
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            // The null check decides between a first start and a resume after a non-stopping
            // disconnect.
            if(mLIPID_MissionCCM112 == null){
                mLIPID_MissionCCM112 = new LIPID_MissionCCM112(mMissionCCM111_Device_USB_CallBack, this);
                mLIPID_MissionCCM112.toStart();
            }else{
                mLIPID_MissionCCM112.toContinue();
            }
        }
        // Unlike the BLE classes, this forward tolerates a null callback.
        if(mMissionCCM111_Device_USB_CallBack!=null){
            mMissionCCM111_Device_USB_CallBack.onDeviceConnectionStatus(connectionStatus);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.MissionCCM111_Device_USB";
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }
}
