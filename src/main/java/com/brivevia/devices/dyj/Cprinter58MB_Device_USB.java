/*
 * Opens a USB printer that has product id 512 and vendor id 26728 on the calling thread, and
 * reports status 2 (opened), 4 (not found or not opened) or 17 (disconnected) to the callback. The
 * constructor registers mUsbReceiver, which handles the result of connect()'s permission request,
 * reconnects when a device is attached and disconnects on a matching detach; disConnected(true)
 * unregisters it. mUsbPort is the only connection state, and each path that opens a port closes
 * the old one first. toPrintContent writes PrintContent's receipt bytes synchronously.
 */
package com.brivevia.devices.dyj;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.gprinter.io.UsbPort;
import com.galdadex.library.DLog;

import java.util.List;
import java.util.Map;

public class Cprinter58MB_Device_USB {
    public interface Cprinter58MB_Device_USB_CallBack {

        void onDeviceConnectionStatus(int status);

    }

    String TAG = "Cprinter58MB_Device_USB";

    UsbPort mUsbPort;
    Activity mActivity;

    Cprinter58MB_Device_USB_CallBack mCprinter58MB_Device_USB_CallBack;

    /**
     * Both ids are checked in connect() and in the detach branch, and as public fields they can be
     * changed before connect().
     */
    public int sDeviceProductId = 512;
    public int sDeviceVendorId = 26728;
    public String mSerialNumber = null;

    /**
     * The receiver is registered at once, so each instance needs a later disConnected(true) to
     * remove it from the Activity.
     */
    public Cprinter58MB_Device_USB(Activity activity, Cprinter58MB_Device_USB_CallBack callBack) {
        mCprinter58MB_Device_USB_CallBack = callBack;
        mActivity = activity;
        registerBroadcastReceiver();

    }

    public void connect() {

        UsbManager systemService = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);

        UsbDevice mmUsbDevice = null;
        // 在已连接的usb设备中，找到产品ID和厂商ID匹配的设备
        for (Map.Entry<String, UsbDevice> entry : systemService.getDeviceList().entrySet()) {

            UsbDevice device = entry.getValue();
            int productId = device.getProductId();
            int vendorId = device.getVendorId();
            device.getDeviceName();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                device.getSerialNumber();
            }
            // The first device with both ids matching is taken, and the rest of the list is
            // ignored.
            if (productId == sDeviceProductId && vendorId == sDeviceVendorId) {
                mmUsbDevice = device;
                break;
            }
        }

        // When no device matches, status 4 is sent and no permission is requested.
        if (mmUsbDevice == null) {
            DLog.e(TAG, "mmUsbDevice == null:");
            mCprinter58MB_Device_USB_CallBack.onDeviceConnectionStatus(4);

            return;
        } else {
            // Without permission the method returns with no status; the answer arrives later as
            // the onActionDevicePermission broadcast.
            if (!systemService.hasPermission(mmUsbDevice)) {
                systemService.requestPermission(mmUsbDevice, mPendingIntent);
                return;
            } else {
                // Closing the old port first keeps at most one UsbPort open when connect() runs
                // again, for example from an attach broadcast.
                if (mUsbPort != null) {
                    mUsbPort.closePort();
                    mUsbPort = null;
                }
                mUsbPort = new UsbPort(mActivity, mmUsbDevice);
                boolean b = mUsbPort.openPort();
                DLog.e(TAG, "UsbPort: 打开: " + b);
                if (b) {
                    mCprinter58MB_Device_USB_CallBack.onDeviceConnectionStatus(2);
                } else {
                    mCprinter58MB_Device_USB_CallBack.onDeviceConnectionStatus(4);
                }
            }
        }
    }


    public void toPrintContent(final String text1,
                               final String text2,
                               final String text3,
                               final String text4,
                               final String text5,
                               final List<String> info,
                               final List<String> medicalData,
                               final Bitmap bitmap
    ) {
        // Blocks the caller until the write returns; with no port nothing is sent, and exceptions
        // are printed and not rethrown.
        if (mUsbPort != null) {
            try {
                mUsbPort.writeDataImmediately(
                        PrintContent.getReceipt_Report(text1,
                                text2,
                                text3,
                                text4,
                                text5,
                                info,
                                medicalData,
                                bitmap
                        ));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The detach path passes false so that the receiver stays registered for a re-attach; 17 is
     * sent even when no port was open.
     */
    public void disConnected(boolean isReceiver) {
        if (isReceiver) {
            unRegisterBroadcastReceiver();
        }
        if (mUsbPort != null) {
            mUsbPort.closePort();
            mUsbPort = null;
        }
        mCprinter58MB_Device_USB_CallBack.onDeviceConnectionStatus(17);

    }


    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            DLog.e(TAG, "mUsbReceiver: UsbDevice: " + device);
            if (onActionDevicePermission.equals(action)) {
                // 该广播是授权usb设备广播
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    // On a grant the port is opened from the intent's device, but no status goes
                    // to the callback, whatever openPort returns.
                    DLog.e(TAG, "同意了USB设备授权");
                    if (mUsbPort != null) {
                        mUsbPort.closePort();
                        mUsbPort = null;
                    }
                    mUsbPort = new UsbPort(mActivity, device);
                    boolean b = mUsbPort.openPort();
                    DLog.e(TAG, "UsbPort: 打开: " + b);
                } else {
                    DLog.e(TAG, "拒绝了USB设备授权");
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // Any attached device calls connect(), which filters by id itself, so plugging in
                // some other device while the printer is absent sends status 4.
                DLog.e(TAG, "USB device is Attached: ");
                connect();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && device != null
                    && device.getProductId() == sDeviceProductId && device.getVendorId() == sDeviceVendorId) {
                // Reached only for a non-null device with both ids matching, so unplugging other
                // USB devices leaves the printer port open.
                DLog.e(TAG, "USB device is Detached: ");
                disConnected(false);
            }
        }
    };


    PendingIntent mPendingIntent;
    // USB设备授权广播的action
    String onActionDevicePermission = "com.galdadex.app.x8x11.devices.usb.usb_permission.Cprinter58MB_Device_USB";

    private void registerBroadcastReceiver() {
        // The same action string is used in this PendingIntent and in the filter below, which
        // routes the permission result back to mUsbReceiver.
        mPendingIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(onActionDevicePermission), 0);
        IntentFilter filter = new IntentFilter(onActionDevicePermission);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // 注册广播
        mActivity.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here, so repeated disConnected(true) calls do not crash.
            mActivity.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
