/*
 * Bridges a USB serial device at 9600 baud to a CloudStation_Smokealarms parser: received bytes go
 * to the parser, and connection changes go to the caller's callback. On the first connected event
 * the parser is created and started, and on later ones it is resumed. A background thread then
 * calls selectCMD once a second until a non-connected status or disConnected clears the sendCMD
 * flag. The parser exists only after the first connected event, so data arriving earlier is
 * dropped.
 */
package com.brivevia.devices.yunyizhan;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.CloudStation_Smokealarms;

public class CloudStation1_Device_USB extends HFUsbDevice {
    String TAG = CloudStation1_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 0x7523;
    public int sDeviceVendorId = 0x1A86;
    public String mSerialNumber = "smokeala";

    /**
     * Passed to the parser as well as receiving status events, since this interface extends the
     * parser's own callback.
     */
    CompanyBoard_Device_USB_CallBack mCompanyBoard_Device_USB_CallBack;
    CloudStation_Smokealarms mCloudStation_Smokealarms;

    public CloudStation1_Device_USB(Activity activity, CompanyBoard_Device_USB_CallBack mCallback) {
        super(activity);
        mCompanyBoard_Device_USB_CallBack = mCallback;
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disConnected(boolean isClear) {
        super.disConnected(isClear);
        sendCMD = false;
    }

    @Override
    public void onReceiverData(byte[] buffer, int size) {
        if (mCloudStation_Smokealarms != null) {
            mCloudStation_Smokealarms.toAdd(buffer, size);
        }
    }

    /**
     * Controls the polling thread: true while its loop runs. Clearing it ends the loop once the
     * current one-second sleep finishes.
     */
    boolean sendCMD = false;

    @Override
    public void onDeviceConnectionStatus(int status) {

        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mCloudStation_Smokealarms == null) {
                mCloudStation_Smokealarms = new CloudStation_Smokealarms(mCompanyBoard_Device_USB_CallBack, this);
                mCloudStation_Smokealarms.toStart();
            } else {
                mCloudStation_Smokealarms.toContinue();
            }

            // Prevents a second poller on a repeated connected event while the flag is still set;
            // the thread itself sets the flag to true when it starts.
            if (!sendCMD) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendCMD = true;
                        while (sendCMD) {
                            SystemClock.sleep(1000);
                            if (mCloudStation_Smokealarms != null) {
                                mCloudStation_Smokealarms.selectCMD();
                            }
                        }
                    }
                }).start();
            }
        } else {
            sendCMD = false;
        }
        // The caller is notified of every status, connected or not, after the parser and poller
        // have been updated.
        if (mCompanyBoard_Device_USB_CallBack != null) {
            mCompanyBoard_Device_USB_CallBack.onDeviceConnectionStatus(status);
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
        return "com.galdadex.app.x8x11.devices.usb.usb_permission." + CloudStation1_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        return 9600;
    }


    public interface CompanyBoard_Device_USB_CallBack extends CloudStation_Smokealarms.CloudStation_SmokealarmsCallback {
        @Override
        void onDeviceConnectionStatus(int status);
    }
}
