/*
 * Connects a USB serial device at 115200 baud to a CloudStation_ControlPanel parser, which
 * receives raw bytes through toAdd and issues channel commands through changeChannel. The parser
 * is built and started on the first connected status and resumed with toContinue on later ones, so
 * one instance serves every reconnect. Every status, connected or not, is then forwarded to the
 * callback.
 */
package com.brivevia.devices.yunyizhan;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.CloudStation_ControlPanel;

public class CloudStation_Device_USB extends HFUsbDevice {
    String TAG = CloudStation_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 0x7523;
    public int sDeviceVendorId = 0x1A86;
    /**
     * No serial string is set here, so the base class receives null from onSerialNumber, unlike
     * the sibling classes that return a fixed string.
     */
    public String mSerialNumber = null;

    CompanyBoard_Device_USB_CallBack mSerialPortBoard_Device_USB_CallBack;
    CloudStation_ControlPanel mCOMPANY_Nucleic;

    public CloudStation_Device_USB(Activity activity, CompanyBoard_Device_USB_CallBack mCallback) {
        super(activity);
        mSerialPortBoard_Device_USB_CallBack = mCallback;
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disConnected(boolean isClear) {
        super.disConnected(isClear);
    }

    @Override
    public void onReceiverData(byte[] buffer, int size) {
        // Data arriving before the first connected event is dropped because the parser is still
        // null.
        if (mCOMPANY_Nucleic != null) {
            mCOMPANY_Nucleic.toAdd(buffer, size);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mCOMPANY_Nucleic == null) {
                mCOMPANY_Nucleic = new CloudStation_ControlPanel(mSerialPortBoard_Device_USB_CallBack, this);
                mCOMPANY_Nucleic.toStart();
            } else {
                mCOMPANY_Nucleic.toContinue();
            }
        }
        if (mSerialPortBoard_Device_USB_CallBack != null) {
            mSerialPortBoard_Device_USB_CallBack.onDeviceConnectionStatus(status);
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

    /**
     * Before the first connection this does nothing, since there is no parser to forward to.
     */
    public void changeChannel(int index, boolean isOpen) {
        if (mCOMPANY_Nucleic != null) {
            mCOMPANY_Nucleic.changeChannel(index, isOpen);
        }
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission." + CloudStation_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        return 115200;
    }


    public interface CompanyBoard_Device_USB_CallBack extends CloudStation_ControlPanel.BODYFAT_NucleicCallback {
        @Override
        void onDeviceConnectionStatus(int status);
    }
}
