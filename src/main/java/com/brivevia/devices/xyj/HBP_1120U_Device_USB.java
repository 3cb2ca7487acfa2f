/*
 * Finds a USB device with a fixed vendor and product ID, opens its HID interface, and every three
 * seconds reads up to 64 bytes from it into a BPM_HBP1120U instance, reporting connection states
 * through the callback. The constructor registers a receiver for the permission reply and for
 * attach and detach broadcasts, so it runs before connect. connect starts a background search that
 * polls the device list every four seconds until it finds a match. It then either requests
 * permission, which is answered through the receiver, or calls openDevice directly. openDevice
 * schedules a Timer task that opens the device, claims the interface and picks endpoints once,
 * then reads on every tick. disConnected(true) unregisters the receiver and stops the parser,
 * while disConnected(false) only pauses and clears the parser so that a later claim can continue
 * it.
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
import com.galdadex.library.BPM_HBP1120U;
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HBP_1120U_Device_USB implements IOReaderSender {
    private static final String TAG = "HBP_1120U_Device_USB";
    /**
     * Drives the periodic open-and-read task; it is cancelled before a new one is made in
     * openDevice, and cancelled again in disConnected.
     */
    private Timer mTimer;
    HBP_1120U_Device_USB_CallBack mHBP_1120U_Device_USB_CallBack;

    /**
     * Matched against each attached device in connect; they are public, so a caller can change
     * them before a search starts.
     */
    public int mProductId = 179;
    public int mVendorId = 1424;

    UsbManager mUsbManager;
    /**
     * Built in registerBroadcastReceiver and handed to requestPermission in connect, so the user's
     * answer arrives as an ACTION_DEVICE_PERMISSION broadcast in mUsbReceiver.
     */
    PendingIntent mPendingIntent;

    UsbDevice mUsbDevice;
    private UsbDeviceConnection mUsbDeviceConnection;
    UsbInterface mUsbInterface;
    /**
     * Filled from the claimed interface's interrupt endpoints in openDevice; readFromUsb reads
     * from usbEpIn.
     */
    UsbEndpoint usbEpIn;
    UsbEndpoint usbEpOut;

    /**
     * The same string builds both the PendingIntent and the IntentFilter, so the two must stay
     * equal for permission replies to arrive.
     */
    String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION.HBP_1120U_Device_USB";
    /**
     * Keeps the search loop in connect going; a match or disConnected clears it. Because it starts
     * true, an attach broadcast before any search has run does not start one.
     */
    boolean isRunning = true;

    Activity mContext;

    /**
     * Created on the first successful claim and kept across pause and continue; disConnected(true)
     * sets it back to null.
     */
    BPM_HBP1120U mHF_hbp1120U;

    public interface HBP_1120U_Device_USB_CallBack extends BPM_HBP1120U.BPM_HFHBP1120UCallback
    {
        //连接与未连接
        void onDeviceConnectionStatus(int Status);
    }

    /**
     * Calls init at once, which uses the callback, so the callback must be non-null.
     */
    public HBP_1120U_Device_USB(Activity context, HBP_1120U_Device_USB_CallBack callBack)
    {
        mUsbDevice = null;
        this.mContext = context;
        this.mHBP_1120U_Device_USB_CallBack = callBack;
        this.init();
    }

    public  void init()
    {
        mUsbManager =  (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        registerBroadcastReceiver();
    }

    //运行USB设备连接线程
    public void connect()
    {
        // The search sleeps between scans, so it runs on its own thread instead of the caller's.
        Thread counterThread = new Thread(
                new Runnable() {
                    public void run() {
                        //等待USB设备连接
                        isRunning = true;
                        // Each pass reports disconnected, scans every attached device and then
                        // sleeps 4 s. The loop ends only when a match returns from run or when
                        // disConnected clears isRunning.
                        while (isRunning) {
                            mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                            //查找USB设备
                            for (Map.Entry<String, UsbDevice> stringUsbDeviceEntry : mUsbManager.getDeviceList().entrySet()) {
                                //获得USB设备的参数
                                UsbDevice usbDevice = stringUsbDeviceEntry.getValue();
                                //获得产品与供应商ID
                                int getProductId = usbDevice.getProductId();
                                int getVendorId = usbDevice.getVendorId();
                                String serialNumber = "";
                                // getSerialNumber exists only from API 21, so on older versions
                                // the log shows the empty default.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    serialNumber = usbDevice.getSerialNumber();
                                }

                                DLog.e(TAG, String.format("getProductId:%s  getVendorId:%s serialNumber:%s", getProductId, getVendorId, serialNumber));
                                DLog.e(TAG, String.format("UsbDevice.toString():%s", usbDevice.toString()));
                                //判断是否这款USB设备
                                if (mProductId == getProductId && mVendorId == getVendorId) {
                                    mUsbDevice = stringUsbDeviceEntry.getValue();
                                    isRunning = false;
                                    mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                                    //判断有没有USB权限
                                    if (!mUsbManager.hasPermission(mUsbDevice)) {
                                        //没有权限，去请求权限
                                        mUsbManager.requestPermission(mUsbDevice, mPendingIntent);
                                    } else {
                                        //已经有权限，直接打开设备
                                        openDevice();
                                    }
                                    // Ends the thread; the work goes on in openDevice, either
                                    // directly or after the permission broadcast.
                                    return;
                                }
                            }
                            SystemClock.sleep(4 * 1000);
                        }
                    }
                }
        );

        counterThread.start();
    }

    /**
     * Synchronized with readFromUsb, which calls it with false when the interface claim is lost.
     * It ends the search, then cancels the timer so no more reads are scheduled, then reports the
     * state and closes the connection. With issto false the parser is only paused and cleared, so
     * the next claim in openDevice calls toContinue on it.
     */
    public synchronized void disConnected(boolean issto)
    {
        isRunning = false;
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        if(mUsbDeviceConnection != null)
        {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
        if(issto)
        {
            unRegisterBroadcastReceiver();
            if(mHF_hbp1120U != null)
            {
                mHF_hbp1120U.toStop();
                mHF_hbp1120U = null;
            }
        }else{
            if(mHF_hbp1120U != null)
            {
                mHF_hbp1120U.toPause();
                mHF_hbp1120U.toClearData();
            }
        }
    }

    //打开USB设备
    private void openDevice() {

        mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);

        // Cancelling first means a repeated call, for example from the permission broadcast,
        // leaves a single task scheduled by this object.
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first run comes after 1 s and then one every 3 s. Setup happens only while no
        // connection exists, and every run ends with one read.
        mTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                if(mUsbDeviceConnection == null)
                {
                    //Gets a connection the device, or null if it could not be opened.
                    mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                    // A failed open leaves the connection null, so the next tick 3 s later tries
                    // again.
                    if (null == mUsbDeviceConnection) {
                        return;
                    }

                    DLog.e(TAG, "mUsbDevice.getInterfaceCount(): " + mUsbDevice.getInterfaceCount());

                    //枚举
                    for(int i = 0; i < mUsbDevice.getInterfaceCount(); i++)
                    {
                        UsbInterface uif =mUsbDevice.getInterface(i);
                        DLog.e(TAG, i + " " + uif); // 打印信息
                        if(uif.getInterfaceClass()==UsbConstants.USB_CLASS_HID  //是否是HID类型设备
                                &&uif.getInterfaceSubclass()==0
                                &&uif.getInterfaceProtocol()==0){

                            mUsbInterface =uif;
                        }
                    }
                        // The parser is built once and then reused: the first claim starts it, and
                        // a claim after disConnected(false) continues it.
                        if (mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
                            mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);

                            if(mHF_hbp1120U == null)
                            {
                                mHF_hbp1120U = new BPM_HBP1120U(mHBP_1120U_Device_USB_CallBack, HBP_1120U_Device_USB.this);
                                mHF_hbp1120U.toStart();
                            }else{
                                mHF_hbp1120U.toContinue();
                            }

                        }

                    DLog.e(TAG, "mUsbInterface.getEndpointCount(): " + mUsbInterface.getEndpointCount());
                    // Only interrupt endpoints are kept, sorted by direction; a later endpoint
                    // with the same direction replaces an earlier one.
                    for(int i = 0; i < mUsbInterface.getEndpointCount(); i++)
                    {
                        UsbEndpoint ep =mUsbInterface.getEndpoint(i);
                        DLog.e(TAG, "ep.getType(): " + ep.getType());
                        if(ep.getType()== UsbConstants.USB_ENDPOINT_XFER_INT ){   //中断传输
                            if(ep.getDirection()==UsbConstants.USB_DIR_OUT){  //out 输出
                                usbEpOut= ep;
                            }else{   //in 输入
                                usbEpIn= ep;
                            }
                        }

                    }

                }

                readFromUsb();
            }
        },1000,3000);
    }

    /**
     * Reads one transfer of up to 64 bytes with a 2 s timeout. It then claims the interface again
     * as a liveness check: a lost connection, a missing interface or a failed claim calls
     * disConnected(false). Only a positive byte count reaches the parser, so a timeout with a
     * negative result adds nothing.
     */
    private synchronized void readFromUsb()
    {
            if (null != mUsbDeviceConnection) {
                byte[] buffer = new byte[64];
                //接收数据
                int result = mUsbDeviceConnection.bulkTransfer(usbEpIn, buffer, 64, 2000);
                if (mUsbDeviceConnection == null) {
                    disConnected(false);
                    return;
                }
                if (mUsbDeviceConnection != null && mUsbInterface != null) {
                    boolean close = mUsbDeviceConnection.claimInterface(mUsbInterface, true);
                    if (!close) {
                        disConnected(false);
                        return;
                    }
                } else {
                    disConnected(false);
                    return;
                }
                if(result>0){
                    try {
                        String string = HexUtil.formatHexString(buffer, result, true);
                        DLog.e(TAG,"readFromUsb: " + string);
                        if(mHF_hbp1120U != null) {
                            mHF_hbp1120U.toAdd(buffer, result);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
    }


    /**
     * This class never fills the buffer; incoming bytes are pushed to the parser through toAdd in
     * readFromUsb instead.
     */
    @Override
    public int toRead(byte[] bytes) {
        return 0;
    }

    @Override
    public void toSend (byte[] buffer) {
        toWrite(buffer);
    }

    public void toWrite(final byte[] bytes) {

        try {
            DLog.e(TAG,"toWrite: ");
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FLAG_MUTABLE from API 31 lets the system add the device and permission-granted extras that
     * onReceive reads, and setPackage limits the broadcast to this app.
     */
    private void registerBroadcastReceiver(){
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        //注册监听自定义广播
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        //监听otg插入 拔出
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From API 33 the receiver is registered as not exported; this app's own permission
        // broadcast and the system USB broadcasts still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);


    }

    private void unRegisterBroadcastReceiver(){
        // Unregistering a receiver that is not registered throws, for example on a second
        // disConnected(true), so the exception is caught here.
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //获得接入的USB设备
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            //获得是否有USB设备权限
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (hasPermission) {
                    // The device is opened only if the user granted permission and the intent
                    // carries a device.
                    if (null != usbDevice) {
                        //有权限的话，打开USB设备
                        openDevice();
                    }
                } else {
                    //没有权限，不再申请权限
                    mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                    // A refusal is only reported; a later attach starts a new search.
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                //USB设备接入
                DLog.e(TAG, "USB device is Attached: ");
                //未在查找设备时重新开始查找
                if(!isRunning)
                {
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //USB设备拔出
                if (usbDevice != null && !usbDevice.equals(mUsbDevice)) {
                    return;
                }
                mHBP_1120U_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                // A detach of this device pauses the parser and closes the
                // connection.
                disConnected(false);
                DLog.e(TAG, "USB device is Detached: ");
            }
        }
    };
}
