/*
 * Declares a USB serial device at 9600 baud whose identity values (product, vendor, serial string
 * and permission action) reach the HFUsbDevice base class through the on* overrides. Incoming
 * bytes are only logged as a hex string, and connection status changes are passed unchanged to an
 * optional callback.
 */
package com.brivevia.devices.yunyizhan;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

public class CloudStation3_Device_USB extends HFUsbDevice {
    String TAG = CloudStation3_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 0x7523;
    public int sDeviceVendorId = 0x1A86;
    public String mSerialNumber = "glass";

    CloudStation3_Device_USB_CallBack mCloudStation3_Device_USB_CallBack;

    public CloudStation3_Device_USB(Activity activity, CloudStation3_Device_USB_CallBack mCallback) {
        super(activity);
        mCloudStation3_Device_USB_CallBack = mCallback;
    }

    @Override
    public void disConnected(boolean isClear) {
        super.disConnected(isClear);
    }

    @Override
    public void onReceiverData(byte[] buffer, int size) {
        // The size argument limits the hex dump to the bytes actually received rather than the
        // whole buffer.
        DLog.e(TAG, HexUtil.formatHexString(buffer, size, true));
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        // A null callback is allowed; status changes are then ignored.
        if (mCloudStation3_Device_USB_CallBack != null) {
            mCloudStation3_Device_USB_CallBack.onDeviceConnectionStatus(status);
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

    public void switchGate(boolean isOpen) {
        if (isOpen) {
            toWrite(new byte[]{});
        } else {
            toWrite(new byte[]{});
        }
    }

    @Override
    public String onActionDevicePermission() {
        // The class name suffix keeps this permission action distinct from those of the sibling
        // device classes.
        return "com.galdadex.app.x8x11.devices.usb.usb_permission." + CloudStation3_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }


    public interface CloudStation3_Device_USB_CallBack {
        void onDeviceConnectionStatus(int status);
    }
}
