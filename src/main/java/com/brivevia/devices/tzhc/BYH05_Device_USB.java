/*
 * Adapts the same kind of analyser to the HFUsbDevice base, supplying vendor and product IDs, a
 * permission action and 9600 baud through overrides, and passing each received byte block to a
 * BODYFAT_BYH05 calculator. The calculator is created and started on the first CONNECTED status
 * and resumed on later ones. An ordinary disconnect pauses and clears it, while disconnecting for
 * destroy stops and drops it. While it does not exist, received data and sex or age settings are
 * ignored; every status is still forwarded to the caller's callback.
 */
package com.brivevia.devices.tzhc;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BODYFAT_BYH05;
import com.galdadex.library.DLog;

/**
 * NEW 生物阻抗体测仪BYH03
 */
public class BYH05_Device_USB extends HFUsbDevice {

    String TAG = "BYH03New_Device_USB";

    public int sDeviceProductId = 24577;
    public int sDeviceVendorId = 1027;
    public String mSerialNumber = null;

    BYH05New_Device_USB_CallBack mBYH03New_Device_USB_CallBack;

    /***体脂计算库**/
    BODYFAT_BYH05 mBODYFAT_BYH05;

    public BYH05_Device_USB(Activity context, BYH05New_Device_USB_CallBack callback) {
        super(context);
        this.mBYH03New_Device_USB_CallBack = callback;
    }

    public void setParams() {

        // Has no effect before the first CONNECTED status or after destroy.
        if (mBODYFAT_BYH05 != null) {
            mBODYFAT_BYH05.setParams();
        }

    }

    /**
     * 设置参数，性别，年龄，计算体脂算法
     *
     * @param sex
     * @param age
     */
    public void setParams(int sex, int age) {

        if (mBODYFAT_BYH05 != null) {
            mBODYFAT_BYH05.setParams(sex, age);
        }

    }

    /**
     * 连接状态, 断开回去清理数据
     */
    @Override
    public void disConnected(boolean isOnDestroy) {
        // The base disconnect runs before the calculator is paused or stopped.
        super.disConnected(isOnDestroy);
        // Destroy drops the calculator, so the next CONNECTED status builds a new one; otherwise
        // it is kept and later resumed with toContinue.
        if (isOnDestroy) {
            if (mBODYFAT_BYH05 != null) {
                mBODYFAT_BYH05.toStop();
                mBODYFAT_BYH05 = null;
            }
        } else {
            if (mBODYFAT_BYH05 != null) {
                mBODYFAT_BYH05.toPause();
                mBODYFAT_BYH05.toClearData();
            }
        }
    }

    /**
     * 接收到数据后
     *
     * @param data2
     * @param e
     */
    @Override
    public void onReceiverData(byte[] data2, int e) {
        DLog.e(TAG, HexUtil.formatHexString(data2, true));
        // Data arriving before the first CONNECTED status or after destroy is dropped.
        if (mBODYFAT_BYH05 != null)
            mBODYFAT_BYH05.toAdd(data2, e);
    }


    @Override
    public void onDeviceConnectionStatus(int status) {
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mBODYFAT_BYH05 == null) {
                // The calculator receives both the caller's callback and this device.
                mBODYFAT_BYH05 = new BODYFAT_BYH05(mBYH03New_Device_USB_CallBack, this);
                mBODYFAT_BYH05.toStart();
            } else {
                mBODYFAT_BYH05.toContinue();
            }
        }
        if (mBYH03New_Device_USB_CallBack != null) {
            mBYH03New_Device_USB_CallBack.onDeviceConnectionStatus(status);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.BYH05_Device_USB";
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }


    /**
     * Extends the calculator's callback so one object receives both results and connection states.
     */
    public interface BYH05New_Device_USB_CallBack extends BODYFAT_BYH05.BODYFAT_BYH05Callback {

        /*
         //1：设备连接断开...

         //2：设备已连接...

         //5: 解析命令错误..

         //17：停止数据接收..*/
        void onDeviceConnectionStatus(int status);

    }
}
