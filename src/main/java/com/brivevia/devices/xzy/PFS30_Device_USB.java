/*
 * Drives a USB lung-function meter over the shared USB device base, feeding bytes into a
 * LIPID_PFS30 parser kept in mLIPID_PFS30. A connect status creates and starts the parser, or
 * continues an existing one. Incoming chunks go to it through onReceiverData. disConnected either
 * pauses and clears it or stops and discards it. The getters supply ids, permission action and a
 * 115200 baud rate.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.LIPID_PFS30;

public class PFS30_Device_USB extends HFUsbDevice {

    String TAG = "PFS30_Device_USB";
    /**
     * Public and mutable, returned as-is by onDeviceProductId, as is the vendor id below it.
     */
    public int sDeviceProductId = 29987;
    public int sDeviceVendorId = 6790;
    /**
     * Returned unchanged by onSerialNumber; stays null unless a caller assigns it.
     */
    public String mSerialNumber = null;

    public interface PFS30_Device_USB_CallBack extends LIPID_PFS30.LIPID_PFS30Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    PFS30_Device_USB_CallBack mPFS30_Device_USB_CallBack;

    public PFS30_Device_USB(Activity activity, PFS30_Device_USB_CallBack devicesCallBack) {
        super(activity);
        mPFS30_Device_USB_CallBack = devicesCallBack;
    }

    LIPID_PFS30 mLIPID_PFS30;

    @Override
    public void disConnected(boolean stop) {
        super.disConnected(stop);
        // stop true: stop and forget the parser, so the next connect starts a new one. stop false:
        // pause and clear data but keep it for toContinue.
        if (stop) {
            if(mLIPID_PFS30!=null){
                mLIPID_PFS30.toStop();
                mLIPID_PFS30 = null;
            }
        }else{
            if(mLIPID_PFS30!=null){
                mLIPID_PFS30.toPause();
                mLIPID_PFS30.toClearData();
            }
        }
    }
    @Override
    public void onReceiverData(byte[] value, int len) {
        // Without a parser the received chunk is ignored.
        if(mLIPID_PFS30!=null){
            mLIPID_PFS30.toAdd(value, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int connectionStatus) {
        // Statuses other than s_DEVICE_CONNECTED leave the parser as it is.
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if(mLIPID_PFS30 == null){
                mLIPID_PFS30 = new LIPID_PFS30(mPFS30_Device_USB_CallBack, this);
                mLIPID_PFS30.toStart();
            }else{
                mLIPID_PFS30.toContinue();
            }
        }
        if(mPFS30_Device_USB_CallBack!=null){
            mPFS30_Device_USB_CallBack.onDeviceConnectionStatus(connectionStatus);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.PFS30_Device_USB";
    }

    @Override
    public int onBaudRate() {
        // Unlike the MLA and CCM111 USB devices at 9600, this meter is read at 115200 baud.
        return 115200;
    }
}
