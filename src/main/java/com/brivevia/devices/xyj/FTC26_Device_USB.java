/*
 * Connects a blood-pressure monitor over USB serial and passes each chunk of received bytes to a
 * BPM_FTC26 parser that reports to the caller's listener. A connected status creates and starts
 * the parser the first time and resumes it after that. disConnected(false) pauses the parser and
 * clears its data. disConnected(true) stops it and sets it to null, so the next connection builds
 * a new one. The measure commands act only while a parser exists, and the overrides at the end
 * supply device IDs, permission action and a 9600 baud rate.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BPM_FTC26;

public class FTC26_Device_USB extends HFUsbDevice {
    String TAG = FTC26_Device_USB.class.getSimpleName();
    FTC26_Device_USB_CallBack mFTC26_Device_USB_CallBack;

    public interface FTC26_Device_USB_CallBack extends BPM_FTC26.BPM_FTC26Callback {
        void onDeviceConnectionStatus(int status);
    }

    public FTC26_Device_USB(Activity activity, FTC26_Device_USB_CallBack mFTC26_Device_USB_CallBack) {
        super(activity);
        this.mFTC26_Device_USB_CallBack = mFTC26_Device_USB_CallBack;
    }

    /**
     * Does nothing before the first connected status or after a stopping disconnect, when the
     * parser is null.
     */
    public void startMeasure() {
        if (mBPM_FTC26 != null) {
            mBPM_FTC26.startMeasure();
        }
    }


    public void endMeasure() {
        if (mBPM_FTC26 != null) {
            mBPM_FTC26.endMeasure();
        }
    }

    @Override
    public void disConnected(boolean stop) {
        // The parent disconnects first; only then is the parser stopped or paused.
        super.disConnected(stop);
        if (stop) {
            if (mBPM_FTC26 != null) {
                mBPM_FTC26.toStop();
                // Setting the field to null makes the next connection build a new parser instead
                // of resuming a stopped one.
                mBPM_FTC26 = null;
            }
        } else {
            if (mBPM_FTC26 != null) {
                // Pausing keeps the parser for toContinue on reconnect; clearing drops bytes
                // buffered before the disconnect.
                mBPM_FTC26.toPause();
                mBPM_FTC26.toClearData();
            }
        }
    }


    BPM_FTC26 mBPM_FTC26;

    @Override
    public void onReceiverData(byte[] bytes, int len) {
        // Data that arrives while no parser exists is discarded.
        if (mBPM_FTC26 != null) {
            mBPM_FTC26.toAdd(bytes, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mBPM_FTC26 == null) {
                // The parser gets this device and the listener, so results go straight to the
                // caller.
                mBPM_FTC26 = new BPM_FTC26(mFTC26_Device_USB_CallBack, this);
                mBPM_FTC26.toStart();
            } else {
                mBPM_FTC26.toContinue();
            }

        }
        // Every status is passed on after the parser is set up, and only when a listener was
        // given.
        if (mFTC26_Device_USB_CallBack != null)
            mFTC26_Device_USB_CallBack.onDeviceConnectionStatus(status);
    }

    /**
     * Public and not final, so the IDs this class reports can be changed on an instance.
     */
    public int sDeviceProductId = 0x5523;
    public int sDeviceVendorId = 0x1A86;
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
        // Permission action specific to this class, so its permission result is not mixed up with
        // the other USB wrapper's.
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.FTC26_Device_USB";
    }

    @Override
    public int onBaudRate() {
        // This device's serial link runs at 9600 baud, slower than the 115200 used by the other
        // USB wrapper.
        return 9600;
    }
}
