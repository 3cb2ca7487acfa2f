/*
 * Connects a USB serial device through HFUsbDevice, which gets the vendor id, product id,
 * permission action and a 9600 baud rate from the on-prefixed overrides. Incoming bytes are
 * appended to a URINE_MissionCMU060 object. That object is created and started on the first
 * connected state and resumed with toContinue on later ones. disConnected(true) stops and discards
 * it, while disConnected(false) pauses it and clears its data, so a reconnect resumes with the
 * same object.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.URINE_MissionCMU060;

public class Mission_CMU060_Device_USB extends HFUsbDevice {
    String TAG = Mission_CMU060_Device_USB.class.getSimpleName();
    Mission_CMU060_Device_USB_Callback mIMission_CMU060_Device_USB_Callback;

    URINE_MissionCMU060 mURINE_MissionCMU060;
    public int sDeviceProductId = 60000;
    public int sDeviceVendorId = 4292;
    public String mSerialNumber = null;

    public Mission_CMU060_Device_USB(Activity context, Mission_CMU060_Device_USB_Callback mIMission_CMU060_Device_USB_Callback) {
        super(context);
        this.mIMission_CMU060_Device_USB_Callback = mIMission_CMU060_Device_USB_Callback;
    }

    @Override
    public void disConnected(boolean isLoginUI) {
        super.disConnected(isLoginUI);
        if (isLoginUI) {
            // The object is dropped, so the next connected state creates and starts a new one.
            if (mURINE_MissionCMU060 != null) {
                mURINE_MissionCMU060.toStop();
                mURINE_MissionCMU060 = null;
            }
        } else {
            //置为暂停状态
            if (mURINE_MissionCMU060 != null) {
                // Buffered data is cleared while the object is kept, so the next connected state
                // only calls toContinue.
                mURINE_MissionCMU060.toPause();
                mURINE_MissionCMU060.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] buffer, int length) {
        // Bytes that arrive before the first connected state, or after disConnected(true), are
        // dropped.
        if(mURINE_MissionCMU060 != null) {
            mURINE_MissionCMU060.toAdd(buffer, length);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        // 与设备连接成功后，启动
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mURINE_MissionCMU060 == null) {
                mURINE_MissionCMU060 = new URINE_MissionCMU060(mIMission_CMU060_Device_USB_Callback, Mission_CMU060_Device_USB.this);
                mURINE_MissionCMU060.toStart();
            } else {
                mURINE_MissionCMU060.toContinue();
            }
        }
        // Every state, not only connected, is forwarded whenever a callback was given.
        if (mIMission_CMU060_Device_USB_Callback != null) {
            mIMission_CMU060_Device_USB_Callback.onDeviceConnectionStatus(state);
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
        // Null unless a caller sets the public field.
        return mSerialNumber;
    }

    @Override
    public String onActionDevicePermission() {
        // The class-name suffix gives each device class its own permission action string.
        return "com.galdadex.app.x8x11.devices.usb.usb_permission" + "." + Mission_CMU060_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }


    public interface Mission_CMU060_Device_USB_Callback extends URINE_MissionCMU060.URINE_MissionCMU060Callback {
        void onDeviceConnectionStatus(int state);
    }

    /**
     * No-op callbacks, so a subclass can override only the methods it needs.
     */
    public static class Mission_CMU060_Device_USB_Callback_Imp implements Mission_CMU060_Device_USB_Callback {
        @Override
        public void onValue(String URO, String PRO, String GLU,
                          String KET, String BIL, String BLD,
                          String VC, String SG,
                          String LEU,String NIT,String PH) {

        }

        @Override
        public void onDeviceConnectionStatus(int state) {

        }
    }
}
