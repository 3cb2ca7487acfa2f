/*
 * Finds a USB device by fixed vendor and product ids, gets permission for it, opens it, and polls
 * it for fixed-size result frames. connect() scans on a background thread every 4 s until a match
 * is found. Then, either directly or after the permission broadcast, openDevice() starts a Timer
 * that reads one bulk frame every 2 s. A particular incoming frame triggers a fixed reply, and
 * 33-byte frames are parsed into five values for the callback. isRunning and mUsbDeviceConnection
 * are shared by the scan thread, the Timer thread and the broadcast receiver. The constructor must
 * run before connect() because it creates mUsbManager and mPendingIntent.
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AVE_2000_Device_USB {
    private static final String TAG = "AVE_2000_Device_USB";
    /**
     * connect() matches on both ids, and both fields are public, so a caller can change them
     * before scanning.
     */
    public int mProductId = 0x2003;
    public int mVendorId = 0x2E8b;
    Activity mContext;
    AVE_2000_Device_USB_CallBack mAVE_2000_Device_USB_CallBack;
    Timer  mTimer;
    /**
     * It starts true, so an attach broadcast arriving before connect() does not start a scan. It
     * is cleared on a match or on disconnect, which lets a later attach restart scanning.
     */
    boolean isRunning = true  ;
    /**
     * The same action string labels the permission PendingIntent and the receiver's filter, so the
     * two must stay equal.
     */
    String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION.AVE_2000_Device_USB";
    UsbManager mUsbManager;
    UsbDevice mUsbDevice =  null;
    UsbDeviceConnection mUsbDeviceConnection;
    /**
     *  连接到设备上获取到的可以读写数据的接口
     */
    UsbInterface  mUsbInterface;
    UsbEndpoint usbEpOut;
    UsbEndpoint usbEpIn;
    PendingIntent mPendingIntent;


    public AVE_2000_Device_USB(Activity context , AVE_2000_Device_USB_CallBack mAVE_2000_Device_USB_CallBack) {
        mContext = context;
        this.mAVE_2000_Device_USB_CallBack = mAVE_2000_Device_USB_CallBack;
        // Registering here creates mPendingIntent, which connect() passes to requestPermission.
        init();
    }

    public void init() {
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        registerBroadcastReceiver();
    }

    public void connect() {
        // Scanning runs off the caller's thread because each pass without a match sleeps 4 s.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                while(isRunning){
                    mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                    HashMap<String, UsbDevice> deviceHashMap = mUsbManager.getDeviceList();
                    Set<Map.Entry<String, UsbDevice>> entrySet = deviceHashMap.entrySet();
                    for (Map.Entry<String, UsbDevice> e : entrySet) {
                        UsbDevice mUsbDevice = e.getValue();
                        int productId = mUsbDevice.getProductId();
                        int vendorId = mUsbDevice.getVendorId();
                        String serialNumber ="";
                        // getSerialNumber exists only from API 21; on older systems the logged
                        // serial stays empty.
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                             serialNumber = mUsbDevice.getSerialNumber();
                        }
                        DLog.e(TAG,String.format("getProductId:%s "+" getVendorId:%s serialNumber:%s",productId,vendorId,serialNumber));
                        // The first matching entry wins. The outer field is set explicitly because
                        // the local variable shadows it. Without permission, the result arrives
                        // later in mUsbReceiver, which then calls openDevice().
                        if (mProductId == productId && mVendorId == vendorId){
                            AVE_2000_Device_USB.this.mUsbDevice = e.getValue();
                            isRunning = false;
                            mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                            if (!mUsbManager.hasPermission(AVE_2000_Device_USB.this.mUsbDevice))
                                mUsbManager.requestPermission(AVE_2000_Device_USB.this.mUsbDevice, mPendingIntent);
                            else
                                openDevice();
                            return;
                        }
                    }
                    SystemClock.sleep(4000);
                }
            }
        }).start();
    }
    /**
     * Stopping clears isRunning, cancels the read timer and closes the connection. Only
     * disConnected(true) also unregisters the receiver, so after that no attach broadcast can
     * restart scanning.
     */
    public synchronized void disConnected(boolean isDeInit) {
        isRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
        if (isDeInit)
            unRegisterBroadcastReceiver();
    }

    private void openDevice() {
        mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        // Cancelling an earlier timer keeps a single read loop running when openDevice() is
        // reached twice.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The device is opened only on the first tick that finds no connection. If
                // openDevice returns null, the tick ends and the next one retries 2 s later.
                if (mUsbDeviceConnection == null) {
                    mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                    if (mUsbDeviceConnection == null)
                        return;
                    DLog.e(TAG, "mUsbDevice.getInterfaceCount(): " + mUsbDevice.getInterfaceCount());
                    // Every interface is claimed with force set to true, and CONNECTED is reported
                    // for each successful claim. The field ends up holding the last interface.
                    for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
                        UsbInterface mUsbInterface = mUsbDevice.getInterface(i);
                        DLog.e(TAG, i + " " + mUsbInterface);
                        AVE_2000_Device_USB.this.mUsbInterface = mUsbInterface;
                        if (mUsbDeviceConnection.claimInterface(AVE_2000_Device_USB.this.mUsbInterface, true))
                            mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
                    }
                    DLog.e(TAG, "mUsbInterface.getEndpointCount(): " + AVE_2000_Device_USB.this.mUsbInterface.getEndpointCount());
                    // Here mUsbInterface is the field, i.e. the last interface. Its bulk endpoints
                    // are sorted by direction, and a later endpoint of the same direction replaces
                    // an earlier one.
                    for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                        UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                                usbEpOut = ep;
                            else
                                usbEpIn = ep;
                        }
                    }
                }
                readFromUsb();
            }
        }, 1000, 2000);
    }

    private void readFromUsb() {
        if (mUsbDeviceConnection == null )
            return;
        byte[] bytes = new byte[64];
        // This blocks for up to 2000 ms and returns a negative size on failure. The 64-byte buffer
        // caps one frame.
        int size = mUsbDeviceConnection.bulkTransfer(usbEpIn, bytes, bytes.length, 2000);
        // The connection is checked again because disConnected() on another thread may have
        // cleared it during the blocking transfer.
        if (mUsbDeviceConnection == null || mUsbInterface == null) {
            disConnected(false);
            return;
        }
        // The interface is claimed again on every read, and a failed claim is treated as a lost
        // device.
        if (!mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
            disConnected(false);
            return;
        }
        if (size > 0) {
            try {
                String formatHexString = HexUtil.formatHexString(bytes, size, true);
                DLog.e(TAG, "readFromUsb: " + HexUtil.formatHexString(bytes, size, true) +" size: "+size);
                // The received bytes are compared as formatted hex text against one fixed frame. A
                // match sends the fixed reply in toWrite().
                if ("40 53 02 00 ff 94".equals(formatHexString.trim()) ) {
                    toWrite();
                }
                // Only frames of exactly 33 bytes are parsed; frames of any other size are just
                // logged.
                if (size == 33) {
                    processData(bytes, size);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    void processData(byte[] bytes, int size) {
        DLog.e(TAG, "测量结果: " + HexUtil.formatHexString(bytes, size, true));
        // A non-zero byte 5 reports an error, and no values are sent.
        if (bytes[5]!= 0){
            this.mAVE_2000_Device_USB_CallBack.onErrirMSG("测量出错, 请重新测量.");
            return;
        }
        // Each value is a two-byte little-endian field: the low byte is masked to 0..255 and the
        // next byte is shifted left 8. Example: bytes 6 and 7 = 0x62, 0x00 give spo2 = 98.
        int spo2 = bytes[6] & 0xFF | (bytes[7] << 8);
        int hr = bytes[8] & 0xFF | (bytes[9] << 8);
        int ie = bytes[10] & 0xFF | (bytes[11] << 8);
        int epi = bytes[12] & 0xFF | (bytes[13] << 8);
        // Integer division truncates: raw bytes 0x2C, 0x01 give 300, which becomes 30, and a raw
        // 305 also becomes 30.
        epi = epi / 10;
        int  pi = (bytes[14] & 0xFF | bytes[15] << 8) ;
        pi = pi / 10;
        mAVE_2000_Device_USB_CallBack.onValue(spo2, hr, ie, epi, pi);
    }

    public void toWrite() {
        if (mUsbDeviceConnection != null ) {
            // This fixed seven-byte frame is written only after the matching incoming frame in
            // readFromUsb().
            byte[] bytes = {0x40, 0x52, 0x03, 0x00, (byte) 0xFF, 0x00, (byte) 0x94};
            int i = mUsbDeviceConnection.bulkTransfer(usbEpOut, bytes, bytes.length, 2000);
            DLog.e(TAG, "toWrite: "+HexUtil.formatHexString(bytes, i, true));
        }
    }

    /**
     * Callbacks arrive on the scan thread, the Timer thread or the receiver's thread, so most are
     * not on the UI thread.
     */
    public interface AVE_2000_Device_USB_CallBack {
        void onValue(int spo2 ,int hr ,int ie ,int epi ,int  pi);
        void onDeviceConnectionStatus(int status);
        void onErrirMSG(String msg);
    }

    private void registerBroadcastReceiver(){
        // Restricting the intent to this package keeps the permission broadcast inside the app.
        // From Android 12 a mutability flag is required, and the system must be able to add the
        // device and granted extras.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);// 插入拔出广播
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // RECEIVER_NOT_EXPORTED exists only from API 33. On older systems the plain registration
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver(){
        // Unregistering a receiver that is not registered throws IllegalArgumentException, for
        // example on a second disConnected(true); it is caught here.
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra may be null, and each branch below handles that case differently.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean hasGrantPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (hasGrantPermission) {
                    if (usbDevice != null)
                        openDevice();
                } else {
                    // Scanning has already stopped at this point, so a denied request is not
                    // retried until the next attach broadcast.
                    mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { // 插入设备
                DLog.e(TAG, "USB device is Attached: ");
                if (!isRunning){
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { // 拔出设备
                DLog.e(TAG, "USB device is Detached: ");
                // A detach of some other device is ignored, but a null extra is treated as this
                // device.
                if (usbDevice != null && !usbDevice.equals(mUsbDevice)) {
                    return;
                }
                mAVE_2000_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                disConnected(false);
            }
        }
    };

}
