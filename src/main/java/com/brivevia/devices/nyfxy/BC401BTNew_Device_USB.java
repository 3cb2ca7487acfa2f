/*
 * Drives the urine analyzer over USB serial. Connection events create or resume a URINE_BC401
 * decoder, received bytes are fed into it, and its results and every connection state go to the
 * caller's callback. The decoder is created lazily on the first connected state and then started.
 * After a plain disconnect it is paused and its data cleared, so the next connected state resumes
 * the same instance with toContinue. A removal stops it and drops it, so a later connection builds
 * a new one. The on* overrides supply the USB identifiers, the permission action and the baud
 * rate.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.URINE_BC401;

public class BC401BTNew_Device_USB extends HFUsbDevice {

    String TAG = "BC401BTNow_Device_USB";
    /**
     * Null before the first connected state and after a removal; every method here checks it
     * before use.
     */
    URINE_BC401 mURINE_HFBC401;

    /**
     * Like the other query methods below, this sends nothing while the decoder is null.
     */
    public void searchProductLogo() {//读取设备的品牌（主控版本号）
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.searchProductLogo();
        }
    }

    public void searchDeviceVersion() {//读取设备版本
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.searchDeviceVersion();
        }
    }

    public void getLastData() {//读取设备最近一次数据
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.getLastData();
        }
    }

    public void syncDeviceDate() {//同步设备日期
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.syncDeviceDate();
        }
    }

    public void deleteAllData() {//删除所有数据
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.deleteAllData();
        }
    }

    public void searchDevicePower() {//读取设备电量
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.searchDevicePower();
        }
    }

    public void searchDeviceSN() {//读取设备序列号
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.searchDeviceSN();
        }
    }

    public void searchDeviceDate() {//读取设备时间
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.searchDeviceDate();
        }
    }

    /**
     * Public and non-final like the vendor id, so a caller can change the values that
     * onDeviceProductId and onDeviceVendorId hand to the base class.
     */
    public int sDeviceProductId = 60000;

    public int sDeviceVendorId = 4292;

    /**
     * Stays null unless a caller sets it; onSerialNumber returns it unchanged.
     */
    public String mSerialNumber = null;

    @Override
    public void disConnected(boolean isRemove) {
        super.disConnected(isRemove);
        if (isRemove) {
            if (mURINE_HFBC401 != null) {
                mURINE_HFBC401.toStop();
                mURINE_HFBC401 = null;
            }
        } else {
            // Keeping the paused instance lets the next connected state call toContinue instead of
            // rebuilding it, while its buffered data is cleared.
            if (mURINE_HFBC401 != null) {
                mURINE_HFBC401.toPause();
                mURINE_HFBC401.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int len) {
        // Bytes that arrive while no decoder exists are dropped.
        if (mURINE_HFBC401 != null) {
            mURINE_HFBC401.toAdd(data, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        // Only the connected state touches the decoder; every state, this one included, is then
        // forwarded below.
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mURINE_HFBC401 == null) {
                mURINE_HFBC401 = new URINE_BC401(mBC401BTNow_Device_USB_CallBack, this);
                mURINE_HFBC401.toStart();
            } else {
                mURINE_HFBC401.toContinue();
            }
        }
        if (mBC401BTNow_Device_USB_CallBack != null) {
            mBC401BTNow_Device_USB_CallBack.onDeviceConnectionStatus(state);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.BC401BTNew_Device_USB";
    }

    @Override
    public int onBaudRate() {
        // Serial line speed for the device, 115200 baud.
        return 115200;
    }

    BC401BTNow_Device_USB_CallBack mBC401BTNow_Device_USB_CallBack;

    public interface BC401BTNow_Device_USB_CallBack extends URINE_BC401.URINE_HFBC401Callback {
        public void onDeviceConnectionStatus(int state);
    }

    public static class BC401BTNow_Device_USB_CallBack_Imp implements BC401BTNow_Device_USB_CallBack {
        @Override
        public void onValue11(String uro, String pro, String glu, String ket, String bil, String bld, String vc, String sg, String leu, String nit, String ph, String extra) {

        }

        @Override
        public void onValue14(String uro, String pro, String glu, String ket, String bil, String bld, String vc, String sg, String leu, String nit, String ph, String crea, String ca, String mal, String extra) {

        }

        @Override
        public void onDeviceConnectionStatus(int state) {

        }

        @Override
        public void onProductLogo(String productName) {

        }

        @Override
        public void onDeviceVersion(String appVersion, String kernelVersion) {

        }

        @Override
        public void onSynchronisedTime(boolean isSynchronised) {

        }

        @Override
        public void onDeleAllDataState(boolean isSuc) {

        }

        @Override
        public void onDevicePower(boolean isUsbPower, int percent) {

        }

        @Override
        public void onDeviceSN(String SN) {

        }

        @Override
        public void onDeviceDate(String date) {

        }
    }

    /**
     * Only stores the callback; the decoder that uses it is built on the first connected state.
     */
    public BC401BTNew_Device_USB(Activity context, BC401BTNow_Device_USB_CallBack bTNowCallback) {
        super(context);
        mBC401BTNow_Device_USB_CallBack = bTNowCallback;
    }
}
