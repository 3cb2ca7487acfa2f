/*
 * Connects a USB lipid meter through the shared USB device base and feeds its bytes into a
 * LIPID_MLA1 parser kept in mLIPID_MLA1. onDeviceConnectionStatus creates and starts the parser on
 * the first connect, or continues it after a pause. onReceiverData hands it raw chunks, and
 * disConnected either pauses it or stops and discards it.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.LIPID_MLA1;

public class MLA_Device_USB extends HFUsbDevice {

    String TAG = "MLA_Device_USB";
    /**
     * Public and non-final, so a caller may replace the ids that onDeviceProductId and
     * onDeviceVendorId return.
     */
    public int sDeviceProductId = 8963;
    public int sDeviceVendorId = 1659;
    public String mSerialNumber = null;

    public interface MLA_Device_USB_CallBack extends LIPID_MLA1.LIPID_MLA1Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    MLA_Device_USB_CallBack mMLA_Device_USB_CallBack;

    public MLA_Device_USB(Activity activity, MLA_Device_USB_CallBack devicesCallBack) {
        super(activity);
        mMLA_Device_USB_CallBack = devicesCallBack;
    }

    LIPID_MLA1 mLIPID_MLA1;

    @Override
    public void disConnected(boolean stop) {
        super.disConnected(stop);
        if (stop) {
            if(mLIPID_MLA1!=null){
                mLIPID_MLA1.toStop();
                mLIPID_MLA1 = null;
            }
        }else{
            if(mLIPID_MLA1!=null){
                mLIPID_MLA1.toPause();
                mLIPID_MLA1.toClearData();
            }
        }
    }
    @Override
    public void onReceiverData(byte[] value, int len) {
        // Bytes that arrive with no parser, before the first connect or after a stop, are
        // discarded.
        if(mLIPID_MLA1!=null){
            mLIPID_MLA1.toAdd(value, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int connectionStatus) {
        // Only s_DEVICE_CONNECTED touches the parser; every status, this one included, is still
        // passed on below.
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if(mLIPID_MLA1 == null){
                mLIPID_MLA1 = new LIPID_MLA1(mMLA_Device_USB_CallBack, this);
                mLIPID_MLA1.toStart();
            }else{
                mLIPID_MLA1.toContinue();
            }
        }
        if(mMLA_Device_USB_CallBack!=null){
            mMLA_Device_USB_CallBack.onDeviceConnectionStatus(connectionStatus);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.MLA_Device_USB";
    }

    @Override
    public int onBaudRate() {
        // Serial line speed handed to the base: 9600 baud for this meter.
        return 9600;
    }
}
