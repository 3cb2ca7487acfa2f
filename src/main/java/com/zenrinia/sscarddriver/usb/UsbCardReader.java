/*
 * Finds a supported USB card reader among the attached devices, gets permission to use it, opens
 * it and moves data over its interrupt endpoints in fixed-size blocks. findReader has to run first
 * because it sets usbManager, device, readerType and blockSize, which the later calls depend on.
 * registerUsbReceiver has to run before a permission request because it creates permissionIntent
 * and the receiver that gets the answer. ensurePermission either connects at once or requests
 * permission, and a grant reaches connectDevice through UsbPermissionReceiver. Once connected,
 * writeData splits a length-prefixed buffer into blocks and readData fetches one block, with a
 * different framing when readerType is 2.
 */
package com.zenrinia.sscarddriver.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class UsbCardReader {
    private static final int VENDOR_ID_WCH = 0x1A86;
    private static final int PID_CH9326 = 0xE010;

    private static final int VENDOR_ID_WCH_HID = 0x1A86;
    private static final int PID_CH5360 = 0xE016;

    private static final int VENDOR_ID_BRIDGE = 0x683;
    private static final int PID_BRIDGE_READER = 0x100;
    /**
     * SHORT_BLOCK_LEN is the payload size for readerType 0 and 1, and LONG_BLOCK_LEN is the
     * payload size for readerType 2.
     */
    private static final int SHORT_BLOCK_LEN = 31;
    private static final int LONG_BLOCK_LEN = 62;

    /**
     * Payload bytes per transfer, set by findReader. Transfer buffers are blockSize + 1 bytes, or
     * blockSize + 2 for readerType 2, to make room for the header bytes.
     */
    private int blockSize;
    /**
     * Package-private so that UsbPermissionReceiver can compare a detached device against it. It
     * is set only by findReader and cleared by releaseDevice.
     */
    UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    /**
     * Takes the value 0, 1 or 2 from the matched vendor/product pair in findReader. The value 2
     * selects the two-byte block header and skips configureReader.
     */
    private int readerType;
    private UsbManager usbManager;
    private final boolean debugEnabled = false;
    /**
     * Timeout in milliseconds for the configuration control transfer, the writes and the
     * connect-time reads. readData takes its own timeout instead.
     */
    private int timeout = 300;
    private boolean receiverRegistered = false;
    /**
     * Stays null until registerUsbReceiver runs. requestUsbPermission hands it to the system so
     * that the grant result comes back as a broadcast.
     */
    private PendingIntent permissionIntent;
    private BroadcastReceiver usbReceiver;

    public UsbCardReader() {
        timeout = 300;
        receiverRegistered = false;
        // The receiver keeps a reference back to this object so that broadcasts can call
        // findReader, connectDevice and releaseDevice on it.
        usbReceiver = new UsbPermissionReceiver(this);
    }

    /**
     * Integer.toHexString gives lowercase hex with no padding. For example, vendor 0x683 and
     * product 0x100 give "VID:0x683 PID:0x100 <name> devID:<id>".
     */
    private CharSequence describeDevice(UsbDevice device) {
        StringBuilder sb = new StringBuilder();
        sb.append("VID:0x").append(Integer.toHexString(device.getVendorId())).append(" ");
        sb.append("PID:0x").append(Integer.toHexString(device.getProductId())).append(" ");
        sb.append(device.getDeviceName()).append(" ");
        sb.append("devID:").append(device.getDeviceId());
        return sb.toString();
    }

    /**
     * When permission is already held, this only logs and does not connect. Without permission,
     * the result arrives later at usbReceiver through permissionIntent.
     */
    private void requestUsbPermission(Context ctx, Parcelable usbDevice) {
        UsbDevice usbDevice1 = (UsbDevice) usbDevice;
        boolean hasPermission = usbManager.hasPermission(usbDevice1);
        if (!hasPermission) {
            usbManager.requestPermission(usbDevice1, permissionIntent);
        } else {
            logMessage(ctx, "已经获得USB权限");
        }
    }

    void logMessage(Context ctx, String msg) {
        Log.i("DTIHID_Driver", msg);
    }

    /**
     * Checks the four indices, builds a 5-byte setting, places it at the start of a zero-filled
     * 32-byte buffer and sends it as a class-type OUT control transfer addressed to the interface.
     * It returns true only when the transfer reports a positive byte count.
     */
    private synchronized boolean configureReader(int TX_Baudrate, int format, int check_mode,
                                                 int data_length) {
        if (connection == null) {
            return false;
        }

        byte[] rbuf = new byte[32];
        byte[] sbuf = new byte[5];

        // Each argument is checked against its range before any byte is built, so a value outside
        // the range returns false and nothing is sent.
        if (TX_Baudrate <= 0 || TX_Baudrate > 14 || data_length <= 0 || data_length > 4 ||
                check_mode <= 0 || check_mode > 2 || format <= 0 || format > 4) {
            return false;
        }

        // Each baud index selects a fixed triple for bytes 2 to 4. Byte 0 is set to 0xFF
        // unconditionally further down.
        if (TX_Baudrate == 1) {
            sbuf[2] = (byte) 0x80;
            sbuf[3] = (byte) 0xd9;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 2) {
            sbuf[2] = (byte) 0x81;
            sbuf[3] = (byte) 0x64;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 3) {
            sbuf[2] = (byte) 0x81;
            sbuf[3] = (byte) 0xb2;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 4) {
            sbuf[2] = (byte) 0x81;
            sbuf[3] = (byte) 0xd9;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 5) {
            sbuf[2] = (byte) 0x82;
            sbuf[3] = (byte) 0x64;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 6) {
            sbuf[2] = (byte) 0x82;
            sbuf[3] = (byte) 0xb2;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 7) {
            sbuf[2] = (byte) 0x82;
            sbuf[3] = (byte) 0xcc;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 8) {
            sbuf[2] = (byte) 0x82;
            sbuf[3] = (byte) 0xd9;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 9) {
            sbuf[2] = (byte) 0x83;
            sbuf[3] = (byte) 0x30;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 10) {
            sbuf[2] = (byte) 0x83;
            sbuf[3] = (byte) 0x64;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 11) {
            sbuf[2] = (byte) 0x83;
            sbuf[3] = (byte) 0x98;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 12) {
            sbuf[2] = (byte) 0x83;
            sbuf[3] = (byte) 0xb2;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        } else if (TX_Baudrate == 13) {
            sbuf[2] = (byte) 0x83;
            sbuf[3] = (byte) 0xcc;
            sbuf[4] = (byte) 0x10;
            sbuf[0] |= 1;
        }

        // Byte 1 starts at zero and collects data-length, check and format bits. For the
        // connect-time call (13, 4, 1, 2): length 2 gives 0x18, check 1 ORs in 4 to give 0x1C,
        // format 4 ORs in 3 to give 0x1F, and the final OR with 0xC0 gives 0xDF. The report sent
        // is therefore FF DF 83 CC 10.
        if (data_length == 1) {
            sbuf[1] &= 0xCF;
            sbuf[1] |= 8;
        } else if (data_length == 2) {
            sbuf[1] &= 0xEF;
            sbuf[1] |= 24;
        } else if (data_length == 3) {
            sbuf[1] |= 56;
        } else if (data_length == 4) {
            sbuf[1] &= 0xf7;
        }
        if (check_mode == 1) {
            sbuf[1] |= 4;
        } else if (check_mode == 2) {
            sbuf[1] &= 0xfb;
        }

        if (format == 1) {
            sbuf[1] &= 0xfc;
        } else if (format == 2) {
            sbuf[1] &= 0xfc;
            sbuf[1] |= 0x1;
        } else if (format == 3) {
            sbuf[1] &= 0xfc;
            sbuf[1] |= 0x2;
        } else if (format == 4) {
            sbuf[1] |= 0x3;
        }
        sbuf[0] = (byte) 0xFF;
        sbuf[1] |= 0xC0;

        // Only the first five bytes carry data, while the whole 32-byte buffer is sent.
        rbuf[0] = sbuf[0];
        rbuf[1] = sbuf[1];
        rbuf[2] = sbuf[2];
        rbuf[3] = sbuf[3];
        rbuf[4] = sbuf[4];

        int ret = connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_CLASS | 0x01,
                0x09, 0x0200, 0, rbuf, 32, timeout);
        // A transfer that returns zero bytes counts as a failure, the same as a negative error.
        if (ret <= 0) {
            return false;
        } else {
            Log.i("DTIHID_Driver", "control transfer len=" + ret);
            return true;
        }
    }

    /**
     * Closes any open connection, opens the given device and force-claims its interface 0, which
     * detaches a kernel driver bound to it. It then picks the interrupt endpoints, configures
     * non-type-2 readers and flushes stale input. The device field is not updated here.
     */
    synchronized boolean connectDevice(Context ctx, UsbDevice usbDevice) {
        String msg;
        if (usbDevice != null) {
            UsbInterface intf = usbDevice.getInterface(0);
            if (connection != null) {
                connection.close();
            }
            connection = usbManager.openDevice(usbDevice);
            if (connection == null) {
                msg = "connect方法连接建立失败\"";
                logMessage(ctx, msg);
                return false;
            }

            boolean force = true;
            if (connection.claimInterface(intf, force)) {
                if (readerType == 1) {
                    msg = "读卡器已连接（CH9326)";
                    logMessage(ctx, msg);
                } else if (readerType == 0) {
                    msg = "读卡器已连接（CH5360)";
                    logMessage(ctx, msg);
                } else if (readerType == 2) {
                    msg = "读卡器已连接（示例读卡器)";
                    logMessage(ctx, msg);
                }

                // Only interrupt endpoints count. When several endpoints share a direction, the
                // last one wins, and an endpoint field keeps its earlier value if no endpoint of
                // that direction exists.
                int count = intf.getEndpointCount();
                for (int i = 0; i < count; i++) {
                    UsbEndpoint ep = intf.getEndpoint(i);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                        if (UsbConstants.USB_DIR_IN == ep.getDirection()) {
                            inEndpoint = ep;
                        } else {
                            outEndpoint = ep;
                        }
                    }
                }
                if (readerType != 2) {
                    // The result is ignored, so the connect reports success even when the
                    // configuration transfer fails.
                    configureReader(13, 4, 1, 2);
                }
                drainInput();
                return true;
            } else {
                connection.close();
                msg = "读卡器USB设备连接失败";
                logMessage(ctx, msg);
                return false;
            }
        } else {
            msg = "找不到USB设备\"";
            logMessage(ctx, msg);
            return false;
        }
    }

    /**
     * Reads up to three blocks with a 10 ms timeout each and throws them away, stopping at the
     * first negative return. It returns true when it stopped early because no more data came.
     */
    private synchronized boolean drainInput() {
        boolean recvOutTime = false;
        byte[] rbuf = new byte[blockSize + 2];
        int c = 3;
        while (c > 0) {
            int ret;
            if (readerType == 2) {
                ret = connection.bulkTransfer(inEndpoint, rbuf, blockSize + 2, 10);
            } else {
                ret = connection.bulkTransfer(inEndpoint, rbuf, blockSize + 1, 10);
            }
            if (ret < 0) {
                recvOutTime = true;
                break;
            }
            c--;
        }
        return recvOutTime;
    }

    /**
     * After this call, readData and writeData fail until connectDevice runs again. findReader has
     * to run again before ensurePermission, because device is cleared.
     */
    final synchronized void releaseDevice() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        device = null;
        inEndpoint = null;
        outEndpoint = null;
    }

    public int getReaderType() {
        return readerType;
    }

    /**
     * The caller's buf must hold blockSize + 2 bytes for readerType 2, or blockSize + 1 bytes
     * otherwise. The method returns 0 when not connected and -1 on a short or failed read.
     */
    public synchronized int readData(Context ctx, byte[] buf, int timeout) {
        if (connection == null) {
            logMessage(ctx, "mUsbDeviceConnection = null,USB设备未连接");
            return 0;
        }
        if (inEndpoint == null) {
            logMessage(ctx, "mUsbEndpoint_in = null,USB端口未连接");
            return 0;
        }

        int ret;
        if (readerType == 2) {
            // Only a full block is accepted. With blockSize 62, a 64-byte read is shifted left by
            // one to drop the first byte, leaving 63 bytes in buf[0..62], and 63 is returned.
            ret = connection.bulkTransfer(inEndpoint, buf, blockSize + 2, timeout);

            if (ret == blockSize + 2) {
                System.arraycopy(buf, 1, buf, 0, blockSize + 1);
                ret = ret - 1;
            } else {
                ret = -1;
                logMessage(ctx, "读USB超时");
            }
        } else {
            // For types 0 and 1, the full blockSize + 1 bytes (32 for a 31-byte block) come back
            // unchanged. Any other count becomes -1.
            ret = connection.bulkTransfer(inEndpoint, buf, blockSize + 1, timeout);
            if (ret != blockSize + 1) {
                ret = -1;
                logMessage(ctx, "读USB长度错");
            }
        }

        if (ret < 0) {
            logMessage(ctx, "读USB失败");
        }

        return ret;
    }

    /**
     * Listens for the permission action and for attach and detach events, and registers the
     * receiver as not exported on API 33 and later. The pending intent is limited to this package
     * and is mutable on API 31 and later, so the system can add the device and permission extras
     * to it. The flag makes repeated calls do nothing.
     */
    public synchronized void registerUsbReceiver(Context ctx) {
        IntentFilter localIntentFilter = new IntentFilter("com.google.android.HID.action.USB_PERMISSION");
        localIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        localIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ctx.registerReceiver(usbReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            else ctx.registerReceiver(usbReceiver, localIntentFilter);
            int flag = 0;
            Intent permission = new Intent("com.google.android.HID.action.USB_PERMISSION");
            permission.setPackage(ctx.getPackageName());
            permissionIntent = PendingIntent.getBroadcast(ctx, flag, permission,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            receiverRegistered = true;
        }
    }

    /**
     * buf[0] gives the payload length and the payload follows it, so buf must hold at least buf[0]
     * + 1 bytes. The payload goes out in chunks of at most blockSize. Type 2 sends [3, len,
     * data...] in blockSize + 2 bytes, and other types send [len, data...] in blockSize + 1 bytes.
     */
    public synchronized boolean writeData(Context ctx, byte[] buf) {
        int writeLen = buf[0];
        int i = 0;
        // The length is checked before the connection. A length of 0 still sends one block whose
        // length byte is 0.
        if (1 + writeLen > buf.length) {
            return false;
        }
        byte[] sbuf = new byte[blockSize + 2];

        if (connection == null) {
            logMessage(ctx, "mUsbDeviceConnection = null,USB设备未连接");
            return false;
        }
        if (outEndpoint == null) {
            logMessage(ctx, "写USB失败");
            return false;
        }
        while (true) {
            if (readerType == 2) {
                int ret = 0;
                sbuf[ret] = (byte) 3;
                // With blockSize 62 and buf[0] = 70, the first block carries 62 bytes from
                // buf[1..62] and the second carries 8 bytes from buf[63..70]. The index i counts
                // the full chunks already sent.
                if (writeLen > blockSize) {
                    sbuf[1] = (byte) blockSize;
                    System.arraycopy(buf, blockSize * i + 1, sbuf, 2, blockSize);
                    writeLen -= blockSize;
                    i++;
                } else {
                    sbuf[1] = (byte) writeLen;
                    System.arraycopy(buf, blockSize * i + 1, sbuf, 2, writeLen);
                    writeLen = 0;
                }
                ret = connection.bulkTransfer(outEndpoint, sbuf, blockSize + 2, timeout);
                if (ret < 0) {
                    logMessage(ctx, "写USB失败");
                    return false;
                }
                // The loop ends after the block that brings writeLen to 0. A failed transfer
                // returns false at once, and chunks already sent are not repeated.
                if (writeLen <= 0)
                    break;
            } else {
                // With blockSize 31 and buf[0] = 40, two blocks go out: length 31 from buf[1..31],
                // then length 9 from buf[32..40].
                if (writeLen > blockSize) {
                    sbuf[0] = (byte) blockSize;
                    System.arraycopy(buf, blockSize * i + 1, sbuf, 1, blockSize);
                    writeLen -= blockSize;
                    i++;
                } else {
                    sbuf[0] = (byte) writeLen;
                    System.arraycopy(buf, blockSize * i + 1, sbuf, 1, writeLen);
                    writeLen = 0;
                }
                int ret = connection.bulkTransfer(outEndpoint, sbuf, blockSize + 1, timeout);
                if (ret < 0) {
                    logMessage(ctx, "写USB失败");
                    return false;
                }
                if (writeLen <= 0)
                    break;
            }
        }
        return true;
    }

    /**
     * Acts on the device chosen by the last findReader call. With permission already held it
     * connects now; otherwise the connection happens in the receiver once the grant arrives.
     */
    public synchronized void ensurePermission(Context ctx) {
        if (!usbManager.hasPermission(device)) {
            requestUsbPermission(ctx, device);
        } else {
            connectDevice(ctx, device);
        }
    }

    /**
     * Returns 1 when a supported reader is found, 2 when devices are attached but none is
     * supported, and 0 when no USB device is attached. The first match in the map's iteration
     * order wins. The method also sets usbManager, which the other methods use.
     */
    public int findReader(Context ctx) {
        synchronized (this) {
            usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
            int total = 0;
            boolean found = false;
            Iterator it = usbDeviceList.values().iterator();
            UsbDevice usbDevice = null;
            while (it.hasNext()) {
                total++;
                usbDevice = (UsbDevice) it.next();
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();

                // Each recognised vendor/product pair fixes readerType and blockSize together, so
                // these two fields always agree for the chosen device.
                if (vendorId == VENDOR_ID_WCH && productId == PID_CH9326) {
                    found = true;
                    this.readerType = 1;
                    blockSize = SHORT_BLOCK_LEN;
                } else if (usbDevice.getVendorId() == VENDOR_ID_WCH_HID &&
                        usbDevice.getProductId() == PID_CH5360) {
                    found = true;
                    this.readerType = 0;
                    blockSize = SHORT_BLOCK_LEN;
                } else if (usbDevice.getVendorId() == VENDOR_ID_BRIDGE &&
                        usbDevice.getProductId() == PID_BRIDGE_READER) {
                    found = true;
                    this.readerType = 2;
                    blockSize = LONG_BLOCK_LEN;
                }

                if (found) {
                    break;
                }
            }
            if (found) {
                device = usbDevice;
                return 1;
            } else {
                // Clearing device here means a later ensurePermission has no device to act on.
                device = null;
                if (total > 0) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * The flag makes sure the receiver is unregistered only if it was registered, since
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    public synchronized void unregisterUsbReceiver(Context ctx) {

        if (receiverRegistered) {
            ctx.unregisterReceiver(usbReceiver);
            receiverRegistered = false;
        }
    }
}
