/*
 * Bridges a USB serial device to a MACHINE_PM6750 parser. The class supplies the product and
 * vendor IDs, serial number, permission action and baud rate that the HFUsbDevice base asks for,
 * and forwards every received byte chunk into the parser. The first connected status creates and
 * starts the parser, and later connected statuses resume it. A soft disconnect pauses and clears
 * it, and a full disconnect stops it and drops it. The open... methods reach the parser only while
 * it exists, so before the first connection they do nothing.
 */
package com.brivevia.devices.pm6750;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.MACHINE_PM6750;

public class PM6750_Device_USB extends HFUsbDevice {
    String TAG = PM6750_Device_USB.class.getSimpleName();
    //参考VID和PID
    public int sDeviceProductId = 0x6001;
    public int sDeviceVendorId = 0x403;
    public String mSerialNumber = null;
    PM6750_Device_USB_CallBack mPM6750_Device_USB_CallBack;

    MACHINE_PM6750 mMACHINE_PM6750;


    public PM6750_Device_USB(Activity activity, PM6750_Device_USB_CallBack PM6750_Device_USB_CallBack) {
        super(activity);
        this.mPM6750_Device_USB_CallBack = PM6750_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean isCloseUI) {
        super.disConnected(isCloseUI);
        // A full close stops the parser and nulls it, so the next connected status builds a fresh
        // one. Otherwise the parser is kept, paused and emptied so that toContinue can resume it.
        if (isCloseUI) {
            if (null != mMACHINE_PM6750) {
                mMACHINE_PM6750.toStop();
                mMACHINE_PM6750 = null;
            }
        } else {
            if (null != mMACHINE_PM6750) {
                mMACHINE_PM6750.toPause();
                mMACHINE_PM6750.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] bRec, int cbRead) {
        // Bytes that arrive before the first connected status, or after a full close, are dropped
        // here.
        if (null != mMACHINE_PM6750) {
            mMACHINE_PM6750.toAdd(bRec, cbRead);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int Status) {
        if (Status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mMACHINE_PM6750 == null) {
                // The same callback object goes to the parser because PM6750_Device_USB_CallBack
                // extends the parser's own callback interface.
                mMACHINE_PM6750 = new MACHINE_PM6750(mPM6750_Device_USB_CallBack, this);
                mMACHINE_PM6750.toStart();
            } else {
                mMACHINE_PM6750.toContinue();
            }
        }
        // Every status is forwarded, not only connected, and it goes out after the parser has been
        // created or resumed.
        if (mPM6750_Device_USB_CallBack != null) {
            mPM6750_Device_USB_CallBack.onDeviceConnectionStatus(Status);
        }
    }

    //设置PID
    @Override
    public int onDeviceProductId() {
        return sDeviceProductId;
    }

    //设置VID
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.PM6750_Device_USB";
    }

    @Override
    public int onBaudRate() {
        return 115200;
    }

    public void openTempParams(boolean start) {
        if (null != mMACHINE_PM6750) {
            mMACHINE_PM6750.openTempParams(start);
        }
    }

    public void openBoParams(boolean start) {
        if (null != mMACHINE_PM6750) {
            mMACHINE_PM6750.openBoParams(start);
        }
    }

    public void openStartBPMMeasure(boolean start) {
        if (null != mMACHINE_PM6750) {
            mMACHINE_PM6750.openStartBPMMeasure(start);
        }
    }

    public interface PM6750_Device_USB_CallBack extends MACHINE_PM6750.MACHINE_PM6750Callback {
        void onDeviceConnectionStatus(int Status);
    }
}
