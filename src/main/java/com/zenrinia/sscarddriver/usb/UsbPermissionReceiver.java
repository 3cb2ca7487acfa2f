/*
 * Handles the broadcasts that UsbCardReader.registerUsbReceiver subscribes to. A granted
 * permission connects the device named in the intent, and an attach reruns the reader search and
 * then connects or asks for permission. A detach of the reader's current device, or one that names
 * no device, releases the connection. Each path acts on the one shared UsbCardReader, changing its
 * device, connection and endpoint fields from onReceive.
 */
package com.zenrinia.sscarddriver.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbCardReader reader;

    UsbPermissionReceiver(UsbCardReader cardReader) {
        this.reader = cardReader;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.HID.action.USB_PERMISSION".equals(action)) {
            // This lock is on the receiver and not on the reader; the reader's methods take their
            // own lock.
            synchronized (this) {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                String msg;
                if (device != null) {
                    UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    // Connecting needs both the granted flag in the intent and a permission check
                    // by UsbManager.
                    if (intent.getBooleanExtra("permission", false)
                            && manager != null && manager.hasPermission(device)) {
                        msg = "读卡器的USB连接已授权";
                        reader.logMessage(context, msg);
                        reader.connectDevice(context, device);
                    } else {
                        msg = "用户取消授权读卡器的USB连接授权";
                        reader.logMessage(context, msg);
                    }
                } else {
                    msg = "授权时失去了读卡器的连接";
                    reader.logMessage(context, msg);
                }
            }
        } else {
            String msg;
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                msg = "读卡器插入";
                reader.logMessage(context, msg);
                // findReader scans every attached device. Attaching any device while a supported
                // reader is present therefore leads to ensurePermission, which reconnects by
                // closing and reopening the connection when permission is already held.
                int ret = reader.findReader(context);
                if (ret == 1) {
                    reader.ensurePermission(context);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Only a detach of the reader's own device releases it.
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                // An intent with no device extra still falls through and releases the reader.
                if (device != null && !device.equals(reader.device)) {
                    return;
                }
                reader.releaseDevice();
                msg = "读卡器拔出";
                reader.logMessage(context, msg);
            }
        }

    }
}
