/*
 * Connects a BODYFAT_SH200G protocol handler to a USB serial device at 9600 baud, matched by the
 * product and vendor ids below. The handler is created and started on the first connection and
 * continued on later connections. A disconnect that does not stop the device pauses the handler
 * and clears its data. A stopping disconnect stops the handler and discards it, so the next
 * connection creates a new one. Incoming bytes reach the handler only while it exists.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BODYFAT_SH200G;

public class SH200G_Device_USB extends HFUsbDevice {
    String TAG = "SH200G_Device_USB";
    /**
     * The base class reads these ids through onDeviceProductId and onDeviceVendorId to pick the
     * device.
     */
    public int sDeviceProductId = 0x2303;
    public int sDeviceVendorId = 0x067B;
    /**
     * Remains null unless a caller sets it, and onSerialNumber returns it as is.
     */
    public String mSerialNumber = null;
    SH200G_Device_USB_CallBack mSH200G_Device_USB_CallBack;
    BODYFAT_SH200G mBODYFAT_SH200G;

    public SH200G_Device_USB(Activity activity, SH200G_Device_USB_CallBack SH200G_Device_USB_CallBack) {
        super(activity);
        this.mSH200G_Device_USB_CallBack = SH200G_Device_USB_CallBack;
    }

    public interface SH200G_Device_USB_CallBack extends BODYFAT_SH200G.BODYFAT_SH200GCallback {
        /**
         * 设备连接状态
         *
         * @param state
         */
        void onDeviceConnectionStatus(int state);
    }

    /**
     * 数据接收反馈
     *
     * @param data
     * @param size
     */
    @Override
    public void onReceiverData(byte[] data, int size) {
        // Data that arrives before the first connection or after a stop is dropped.
        if (mBODYFAT_SH200G != null) {
            mBODYFAT_SH200G.toAdd(data, size);
        }
    }

    /**
     * 设备连接反馈
     *
     * @param state
     */
    @Override
    public void onDeviceConnectionStatus(int state) {
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mBODYFAT_SH200G == null) {
                mBODYFAT_SH200G = new BODYFAT_SH200G(mSH200G_Device_USB_CallBack, this);
                // Reconnecting after a pause reuses the existing handler, with toContinue instead
                // of toStart.
                mBODYFAT_SH200G.toStart();
            } else {
                mBODYFAT_SH200G.toContinue();
            }
        }
        if (mSH200G_Device_USB_CallBack != null) {
            mSH200G_Device_USB_CallBack.onDeviceConnectionStatus(state);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.SH200G_Device_USB";
    }

    @Override
    public void disConnected(boolean isStop) {
        // The base class disconnects first, then the handler is stopped or paused.
        super.disConnected(isStop);
        if (isStop) {
            if (mBODYFAT_SH200G != null) {
                mBODYFAT_SH200G.toStop();
                mBODYFAT_SH200G = null;
            }
        } else {
            if (mBODYFAT_SH200G != null) {
                mBODYFAT_SH200G.toPause();
                // Clearing after pausing stops any partial data from before the disconnect from
                // mixing with data after it.
                mBODYFAT_SH200G.toClearData();
            }
        }
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }
}
