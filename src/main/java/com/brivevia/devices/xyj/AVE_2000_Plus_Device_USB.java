/*
 * Drives a USB blood-pressure monitor that is found by vendor and product id. connect() scans the
 * attached devices every 4 seconds, then either asks for permission or opens the device. Opening
 * starts a Timer: its first tick opens the connection, claims the interfaces, picks the bulk
 * endpoints and sends one startup frame, and every tick after that reads one frame. A fixed
 * incoming frame is answered with a reply, and 33-byte frames are decoded into readings for the
 * callback. The constructor registers a broadcast receiver for permission, attach and detach
 * events, and only disConnected(true) unregisters it.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;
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
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 无创血压监护仪
 */
public class AVE_2000_Plus_Device_USB {
    private static final String TAG = "AVE_2000_Plus_Device_USB";

    /**
     * Both ids are compared with every attached device in connect(). They are public, so they can
     * be changed before connect() to target another device.
     */
    public int mProductId = 0x2000;
    public int mVendorId = 0x2E8B;
    private int mAge = 25;
    private int mSex = 1;

    /**
     * 年龄
     */
    public void setParams(int age, int sex) {
        // This only stores the values. Each one is cast to a single byte in the next start or end
        // frame, so an age of 300 is sent as 44.
        mAge = age;
        mSex = sex;
    }

    /**
     * Methods are called from the scan thread, the timer thread and the broadcast receiver, so
     * they need not run on the UI thread.
     */
    public interface AVE_2000_Plus_Device_USB_CallBack {
        /**
         * @param type 连接状态
         */
        void onDeviceConnectionStatus(int type);

        /**
         * 值
         */
        void onValue(int bloodPressureH, int bloodPressureL, int pulse, int spo2, int spo2p);

        /**
         * @param msg 错误信息
         */
        void onErrirMSG(String msg);
    }

    Activity mContext;
    AVE_2000_Plus_Device_USB_CallBack mAVE_2000_Plus_Device_USB_CallBack;
    /**
     * Starts as true, so an attach event starts no scan until a connect() has matched a device or
     * disConnected has cleared the flag.
     */
    boolean isRunning = true;

    /**
     * init() runs here, so the receiver is registered as soon as the object exists.
     */
    public AVE_2000_Plus_Device_USB(Activity context, AVE_2000_Plus_Device_USB_CallBack callBack) {
        mContext = context;
        mAVE_2000_Plus_Device_USB_CallBack = callBack;
        init();
    }

    UsbManager mUsbManager;
    PendingIntent mPendingIntent;
    Timer mTimer;
    UsbDevice mUsbDevice = null;
    UsbDeviceConnection mUsbDeviceConnection;
    UsbInterface mUsbInterface;
    /**
     * The TAG suffix makes the action specific to this class. The PendingIntent and the receiver
     * filter both use this string, so they must stay equal.
     */
    String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION." + TAG;

    public void init() {
        //获取USB管理器
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // Reports disconnected as the starting state before any device is found.
        mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        registerBroadcastReceiver();
    }


    /**
     * Scans on a new background thread every 4 seconds. The loop ends only on a matching device or
     * when disConnected clears isRunning.
     */
    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                while (isRunning) {
                    mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                    HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                    for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
                        UsbDevice usbDevice = entry.getValue();
                        int productId = usbDevice.getProductId();
                        int vendorId = usbDevice.getVendorId();
                        String serialNumber = "";
                        // getSerialNumber exists only from API 21, so on older systems the log
                        // shows an empty serial.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            serialNumber = usbDevice.getSerialNumber();
                        }
                        DLog.e(TAG, String.format("getProductId:%s  getVendorId:%s serialNumber:%s", productId, vendorId, serialNumber));
                        if (mProductId == productId && mVendorId == vendorId) {
                            mUsbDevice = entry.getValue();
                            // Clearing the flag ends the scan, and it lets a later attach event
                            // start a new one.
                            isRunning = false;
                            mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                            // Without permission, the result comes back as
                            // ACTION_DEVICE_PERMISSION to mUsbReceiver, which calls openDevice
                            // when permission is granted.
                            if (!mUsbManager.hasPermission(mUsbDevice)) {
                                mUsbManager.requestPermission(mUsbDevice, mPendingIntent);
                            } else {
                                openDevice();
                            }
                            return;
                        }
                    }
                    SystemClock.sleep(4000);
                }
            }
        }).start();

    }

    /**
     * Synchronized because the timer, the receiver and callers can all reach it. Pass true only
     * when the object is no longer needed: that also unregisters the receiver, and after that no
     * attach or permission events arrive.
     */
    public synchronized void disConnected(boolean isdd) {
        isRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
        if (isdd) unRegisterBroadcastReceiver();
    }


    /**
     * Cancels any running timer so only one read loop exists. The first tick runs after 1 s and
     * then every 2 s, all on the timer's single thread.
     */
    private void openDevice() {
        mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A null connection means setup has not happened yet. If opening fails, this tick
                // returns and the next tick 2 s later tries again.
                if (mUsbDeviceConnection == null) {
                    mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                    if (mUsbDeviceConnection == null) {
                        return;
                    }
                    DLog.e(TAG, "mUsbDevice.getInterfaceCount(): " + mUsbDevice.getInterfaceCount());
                    // Every interface is claimed with force, and mUsbInterface is left at the last
                    // one. CONNECTED is reported once per successful claim, so a device with two
                    // interfaces reports it twice.
                    for (int i = 0; i < mUsbDevice.getInterfaceCount(); ++i) {
                        //通过接口获取UsbInterface对象
                        UsbInterface mUsbInterface = mUsbDevice.getInterface(i);
                        DLog.e(TAG, i + " " + mUsbInterface);
                        AVE_2000_Plus_Device_USB.this.mUsbInterface = mUsbInterface;
                        boolean forceClaim = true;
                        if (mUsbDeviceConnection.claimInterface(AVE_2000_Plus_Device_USB.this.mUsbInterface, forceClaim)) {
                            mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
                        }
                    }

                    //通过UsbInterface对象获取终端数量
                    DLog.e(TAG, "mUsbInterface.getEndpointCount(): " + mUsbInterface.getEndpointCount());
                    // Endpoints come only from that last interface. A later bulk endpoint with the
                    // same direction replaces an earlier one.
                    for (int i = 0; i < mUsbInterface.getEndpointCount(); ++i) {
                        UsbEndpoint usbEpt = mUsbInterface.getEndpoint(i);
                        if (usbEpt.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (usbEpt.getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEpOut = usbEpt;
                            } else {
                                usbEpIn = usbEpt;
                            }
                        }
                    }
                    // The startup frame goes out 1 s later on its own thread, so this tick goes on
                    // to its first read without waiting.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            toWrite1();
                        }
                    }).start();

                }
                // Every tick, the first included, blocks on one read for up to 2 s.
                readFromUsb();
            }
        }, 1000, 2000);
    }

    /**
     * Reads up to 64 bytes from the bulk IN endpoint. A timeout or error gives a negative size,
     * which the size > 0 test skips.
     */
    private void readFromUsb() {
        if (mUsbDeviceConnection != null) {
            byte[] d = new byte[64];
            int size = mUsbDeviceConnection.bulkTransfer(usbEpIn, d, 64, 2000);
            if (mUsbDeviceConnection != null && mUsbInterface != null) {
                // The interface is claimed again on every read, and a failed claim is treated as a
                // lost device.
                if (!mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
                    disConnected(false);
                    return;
                }
                if (size > 0) {
                    try {
                        String hex = HexUtil.formatHexString(d, size, true);
                        DLog.e(TAG, "readFromUsb: " + HexUtil.formatHexString(d, size, true) + " size: " + size);
                        // This match needs formatHexString to give exactly this spacing and case.
                        // Only this frame is answered with toWrite.
                        if ("40 53 02 00 ff 94".equals(hex.trim())) {
                            toWrite();
                        }
                        // Only 33-byte reads count as results; reads of any other size are logged
                        // and dropped.
                        if (size == 33) {
                            processData(d, size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                disConnected(false);
            }
        }
    }

    UsbEndpoint usbEpIn;
    UsbEndpoint usbEpOut;

    void processData(byte[] d, int size) {
        DLog.e(TAG, "测量结果: " + HexUtil.formatHexString(d, size, true));
        // A non-zero byte 5 reports an error; otherwise bytes 6 to 15 hold five 16-bit values, low
        // byte first.
        if (d[5] != 0) {
            mAVE_2000_Plus_Device_USB_CallBack.onErrirMSG("测量出错, 请重新测量.");
        } else {
            // For example, d[6]=0x78 and d[7]=0x00 give 120.
            int mlBloodPressureH = (d[7] << 8) | d[6] & 0xFF | 0;
            int mlBloodPressureL = (d[9] << 8) | d[8] & 0xff | 0;
            int mlPulse = (d[11] << 8) | d[10] & 0xff | 0;
            int mlSpo2 = (d[13] << 8) | d[12] & 0xff | 0;
            // Integer division cuts off the tenths: d[12]=0xD4 and d[13]=0x03 give 980, which
            // becomes 98, and 985 would also become 98.
            mlSpo2 = mlSpo2 / 10;
            int mlSpo2P = (d[15] << 8) | d[14] & 0xff | 0;
            mlSpo2P = mlSpo2P / 10;
            mAVE_2000_Plus_Device_USB_CallBack.onValue(mlBloodPressureH, mlBloodPressureL, mlPulse, mlSpo2, mlSpo2P);
        }

    }

    /**
     * Sends a fixed 7-byte reply. The size that bulkTransfer returns is passed to the log
     * formatting.
     */
    private void toWrite() {
        if (mUsbDeviceConnection != null) {
            byte[] d = new byte[7];
            d[0] = 0x40;
            d[1] = 0x52;
            d[2] = 0x03;
            d[3] = 0;
            d[4] = (byte) 0xff;
            d[5] = 0;
            d[6] = (byte) (0x94 & 0xff);
            int size = mUsbDeviceConnection.bulkTransfer(usbEpOut, d, 7, 2000);
            DLog.e(TAG, "toWrite: " + HexUtil.formatHexString(d, size, true));
        }
    }

    /**
     * Sent once for each opening, 1 s after the first timer tick has set up the connection.
     */
    private void toWrite1() {
        if (mUsbDeviceConnection != null) {
            byte[] d = new byte[6];
            d[0] = 0x40;
            d[1] = 0x01;
            d[2] = 0x02;
            d[3] = 0;
            d[4] = (byte) 0xff;
            d[5] = 0x42;
            int size = mUsbDeviceConnection.bulkTransfer(usbEpOut, d, 6, 2000);
            DLog.e(TAG, "请求连接_toWrite: " + HexUtil.formatHexString(d, size, true));
        }
    }

    /**
     * 开始测量吧
     */
    public void startMeasuring() {
        // The frame is built even without a connection but is only sent when one exists.
        // bulkTransfer can block the calling thread for up to 2 s.
        byte[] d = new byte[10];
        d[0] = 0x40;
        d[1] = 0x52;
        d[2] = 0x06;
        d[3] = 0;
        d[4] = (byte) 0xFF;
        d[5] = 0;
        d[6] = (byte) mAge;
        d[7] = (byte) mSex;
        d[8] = 0;
        // checksum
        d[9] = (byte) ((d[0] + d[1] + d[2] + d[3] + d[4] + d[5] + d[6] + d[7] + d[8]) & 0xff);
        if (mUsbDeviceConnection != null) {
            int size = mUsbDeviceConnection.bulkTransfer(usbEpOut, d, 10, 2000);
            DLog.e(TAG, "开始测量_toWrite: " + HexUtil.formatHexString(d, size, true));
        }
    }

    /**
     * 结束测量
     */
    public void endMeasuring() {
        byte[] d = new byte[10];
        d[0] = 0x40;
        d[1] = 0x52;
        d[2] = 0x06;
        d[3] = 0;
        d[4] = (byte) 0xFF;
        // Only this byte differs from the start frame, which raises the checksum by one: 0xB2 for
        // age 25 and sex 1.
        d[5] = 1;
        d[6] = (byte) mAge;
        d[7] = (byte) mSex;
        d[8] = 0;
        // checksum
        d[9] = (byte) ((d[0] + d[1] + d[2] + d[3] + d[4] + d[5] + d[6] + d[7] + d[8]) & 0xff);
        if (mUsbDeviceConnection != null) {
            int size = mUsbDeviceConnection.bulkTransfer(usbEpOut, d, 10, 2000);
            DLog.e(TAG, "停止测量_toWrite: " + HexUtil.formatHexString(d, size, true));
        }
    }


    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This local variable hides the field; the code below reaches the field through
            // AVE_2000_Plus_Device_USB.this.
            UsbDevice mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (mUsbDevice != null) {
                        // openDevice uses the field that connect() set, not the device carried in
                        // the intent.
                        openDevice();
                    }
                } else {
                    // A denial is only reported; a later attach starts a new poll.
                    mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                }

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                DLog.e(TAG, "USB device is Attached: ");
                // A false flag means no scan is running, so a new scan starts; during a scan, the
                // running loop finds the device by itself.
                if (!isRunning) {
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                DLog.e(TAG, "USB device is Detached: ");
                // A detach of some other device is ignored. A detach with no device in the intent
                // goes on to disconnect.
                if (mUsbDevice != null && !mUsbDevice.equals(AVE_2000_Plus_Device_USB.this.mUsbDevice)) {
                    return;
                }
                mAVE_2000_Plus_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                disConnected(false);
            }
        }
    };

    private void registerBroadcastReceiver() {
        // FLAG_MUTABLE lets the system add the device and grant extras to this intent on Android
        // 12 and later. setPackage keeps the broadcast inside this app.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter localIntentFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        localIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        localIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From API 33 the receiver is registered as not exported. The attach and detach broadcasts
        // come from the system, so they still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, localIntentFilter);
    }

    /**
     * A second unregister throws IllegalArgumentException, which is caught and logged here.
     */
    private void unRegisterBroadcastReceiver() {
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
