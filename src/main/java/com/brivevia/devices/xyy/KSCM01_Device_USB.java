/*
 * Drives a USB serial device through a BO_KSCM01 parser. The base class asks this class for the
 * product id, vendor id, serial number, baud rate and permission action, then reports connection
 * status and received bytes back here. The parser is created and started on the first connected
 * status, resumed on later ones, and fed each received chunk. disConnected(false) pauses and
 * clears it, while disConnected(true) stops and drops it.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BO_KSCM01;

public class KSCM01_Device_USB extends HFUsbDevice {
    String TAG = KSCM01_Device_USB.class.getSimpleName();
    public interface KSCM01_Device_USB_CallBack extends BO_KSCM01.BO_KSCM01Callback {
        void onDeviceConnectionStatus(int state);
    }
    public int sDeviceProductId = 8963;//产品ID
    public int sDeviceVendorId = 1659;//厂商ID

    public String mSerialNumber = null;

    KSCM01_Device_USB_CallBack mKSCM01_Device_USB_CallBack;

    public KSCM01_Device_USB(Activity mContext, KSCM01_Device_USB_CallBack KSCM01_Device_USB_CallBack) {
        super(mContext);
        this.mKSCM01_Device_USB_CallBack = KSCM01_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean b) {
        super.disConnected(b);
        // With true, the parser is stopped and released, so the next connected status builds a
        // fresh one. With false, it is only paused and cleared, so the next connected status
        // resumes it with toContinue.
        if (b) {
            if (mBO_KSCM01 != null) {
                mBO_KSCM01.toStop();
                mBO_KSCM01 = null;
            }
        } else {
            if (mBO_KSCM01 != null) {
                mBO_KSCM01.toPause();
                mBO_KSCM01.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] bStream, int iLength) {
        // Bytes that arrive while no parser exists are dropped.
        if (mBO_KSCM01 != null) {
            mBO_KSCM01.toAdd(bStream, iLength);
        }
    }

    BO_KSCM01 mBO_KSCM01;

    @Override
    public void onDeviceConnectionStatus(int iStatus) {
        if (iStatus == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mBO_KSCM01 == null) {
                mBO_KSCM01 = new BO_KSCM01(mKSCM01_Device_USB_CallBack, this);
                mBO_KSCM01.toStart();
            } else {
                mBO_KSCM01.toContinue();
            }
        }
        // Every status is forwarded, not only connected, and the null check lets the device run
        // without a listener.
        if (mKSCM01_Device_USB_CallBack != null)
            mKSCM01_Device_USB_CallBack.onDeviceConnectionStatus(iStatus);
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
        // Null unless a caller sets mSerialNumber.
        return mSerialNumber;
    }

    @Override
    public int onBaudRate() {
        // Fixed at 38400, the same rate the serial-port manager uses.
        return 38400;
    }


    public void openWave() {
        if (mBO_KSCM01 != null) {
            mBO_KSCM01.openWave();
        }
    }

    public void closeWave() {
        if (mBO_KSCM01 != null) {
            mBO_KSCM01.closeWave();
        }
    }


    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.KSCM01_Device_USB";
    }


}
