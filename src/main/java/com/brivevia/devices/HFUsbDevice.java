/*
 * Finds a USB serial device matching a subclass's vendor ID, product ID and optional serial-number
 * prefix, opens it and streams its bytes back to the subclass. The constructor registers a
 * receiver for permission results and attach/detach events. connect() starts a polling thread that
 * requests permission, matches drivers every 1.5 s and calls openDevice on the first match.
 * openDevice configures the port and runs a SerialInputOutputManager on a single-thread executor,
 * whose callbacks feed onReceiverData or, on error, disConnected. mRunning is shared by the
 * polling thread, the receiver and disConnected, and polling stops once it is cleared.
 */
package com.brivevia.devices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.usbserial.driver.UsbSerialDriver;
import com.brivevia.devices.usbserial.driver.UsbSerialPort;
import com.brivevia.devices.usbserial.driver.UsbSerialProber;
import com.brivevia.devices.usbserial.util.SerialInputOutputManager;
import com.brivevia.utils.EncryptUtils;
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HFUsbDevice implements IOReaderSender {

    private static final String TAG = "HFUsbDevice";

    /**
     * Single-threaded, so a newly submitted reader starts only after the previous one's task
     * returns.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Cleared for a pass when any target-ID device still lacks permission, which skips matching in
     * that pass.
     */
    volatile boolean mVerify = true;
    /**
     * Keeps the polling loop alive; cleared on a match or by disConnected. The attach handler
     * starts connect only while it is false.
     */
    volatile boolean mRunning = true;
    /**
     * Must be set before openDevice runs; when true, DTR and RTS are raised after the parameters
     * are set.
     */
    protected boolean mOpenHardwareStreaming = false;//硬流控

    UsbManager mUsbManager;
    PendingIntent mPendingIntent;
    UsbSerialPort mUsbSerialPort;
    SerialInputOutputManager mSerialIoManager;
    Activity mActivity;
    /*--------------------------------------------------------------------*/
    public HFUsbDevice(Activity activity) {
        // onDeviceConnectionStatus and onActionDevicePermission are subclass methods called from
        // this constructor, so they run before the subclass's own field initializers and must not
        // depend on them.
        mActivity = activity;
        mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);


        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);

        registerBroadcastReceiver();

        EncryptUtils.init(mActivity);
    }

    private void registerBroadcastReceiver() {
        // Mutable so the system can add the grant result; explicit, as SDK 34 requires of mutable ones.
        mPendingIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(onActionDevicePermission()).setPackage(mActivity.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        // The filter uses the same action string as the permission intent, so grant results reach
        // mUsbReceiver together with attach and detach events.
        IntentFilter intentFilter = new IntentFilter(onActionDevicePermission());
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mActivity.registerReceiver(mUsbReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else mActivity.registerReceiver(mUsbReceiver, intentFilter);
    }

    private void unRegisterBroadcastReceiver() {
        // Exceptions, such as from unregistering a receiver that is not registered, are printed
        // and swallowed.
        try {
            mActivity.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*--------------------------------------------------------------------*/

    @Override
    public int toRead(byte[] readerBuffer) {
        // Incoming bytes are pushed through onReceiverData instead, so this always reports zero
        // bytes.
        return 0;
    }

    @Override
    public void toSend(byte[] readerBuffer) {
        toWrite(readerBuffer);
    }

    /*--------------------------------------------------------------------*/

    public void connect() {
        // Each call starts a new polling thread, which sleeps 1500 ms between passes until a match
        // or disConnected clears mRunning.
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
                int productId, vendorId;
                String serialNumber;
                while (mRunning) {
                    // Reset every pass, so a device granted permission since the last pass lets
                    // matching proceed.
                    mVerify = true;
                    List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
                    if (drivers != null && drivers.size() > 0) {

                        // Permission is requested only for serial devices with the target's
                        // vendor and product IDs.
                        for (UsbSerialDriver driver : drivers) {
                            if (isTargetIds(driver.getDevice()) && !checkPermission(driver.getDevice())) {
                                requestPermission(driver.getDevice());
                            }
                        }

                        // One unpermitted device with the target's IDs blocks matching for the
                        // whole pass.
                        for (UsbSerialDriver driver : drivers) {
                            if (isTargetIds(driver.getDevice()) && !checkPermission(driver.getDevice())) {
                                DLog.e(TAG, "有一个USB设备未授权, 继续请求权限...");
                                mVerify = false;
                                break;
                            }
                        }

                        if (mVerify) {
                            for (UsbSerialDriver driver : drivers) {
                                productId = driver.getDevice().getProductId();
                                vendorId = driver.getDevice().getVendorId();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    String temp = null;
                                    try {
                                        // Any exception from reading the serial leaves it null, as
                                        // does a blank serial; below API 21 it is always the empty
                                        // string.
                                        temp = driver.getDevice().getSerialNumber();
                                    } catch (Exception e) {
                                    }
                                    if (TextUtils.isEmpty(temp) || temp.trim().length() <= 0) {
                                        serialNumber = null;
                                    } else {
                                        serialNumber = temp.toLowerCase().trim();
                                    }
                                } else {
                                    serialNumber = "";
                                }
                                String trim = null;
                                // The expected serial is lower-cased and trimmed like the
                                // device's, so the comparison ignores case and surrounding spaces.
                                if (onSerialNumber() != null) {
                                    trim = onSerialNumber().toLowerCase().trim();
                                }
                                BleLog.e(TAG, String.format("scanning productId:%d vendorId:%d serialNumber:%s onSerialNumber:%s",
                                        productId, vendorId, serialNumber, trim));
                                // Three cases follow, chosen by the expected serial: null matches
                                // only a device whose serial is null or empty; blank matches the
                                // first target-ID device whatever its serial; otherwise the device
                                // serial must start with it. For example, expected "AB12" becomes
                                // "ab12" and matches device serial "AB12-7F", but not a missing
                                // one.
                                if (onDeviceProductId() == productId && onDeviceVendorId() == vendorId) {
                                    if (TextUtils.isEmpty(trim)) {
                                        if (trim == null) {
                                            if (!TextUtils.isEmpty(serialNumber)) {
                                                continue;
                                            }
                                            BleLog.e(TAG, String.format("connected onSerialNumber==null 匹配 pid vid serialNumber productId:%d vendorId:%d serialNumber:%s onSerialNumber:%s",
                                                    productId, vendorId, serialNumber, trim));
                                            // mRunning is cleared and only the driver's first port
                                            // is used, so polling ends whether or not the open
                                            // succeeds.
                                            mRunning = false;
                                            mUsbSerialPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
                                            openDevice();
                                            return;
                                        } else {
                                            if (trim.trim().length() != 0) {
                                                continue;
                                            }
                                            BleLog.e(TAG, String.format("connected onSerialNumber==\"\" 匹配 pid vid productId:%d vendorId:%d serialNumber:%s onSerialNumber:%s",
                                                    productId, vendorId, serialNumber, trim));
                                            mRunning = false;
                                            mUsbSerialPort = driver.getPorts().get(0);
                                            openDevice();
                                            return;
                                        }
                                    }
                                    if (serialNumber != null && serialNumber.startsWith(trim)) {
                                        BleLog.e(TAG, String.format("connected onSerialNumber!=null 匹配 pid vid serialNumber, startsWith进行匹配 productId:%d vendorId:%d serialNumber:%s onSerialNumber:%s",
                                                productId, vendorId, serialNumber, trim));
                                        mRunning = false;
                                        mUsbSerialPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
                                        openDevice();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // No match or permission still pending: wait 1.5 s and rescan.
                    SystemClock.sleep(1500L);
                }
            }
        }).start();
    }

    private void openDevice() {
        // Runs on the polling thread; a null connection from UsbManager reports failure without
        // touching the port.
        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        UsbDeviceConnection connection = mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());
        if (connection == null) {
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
            return;
        }
        // An exception here closes the port and reports CONNECTION_FAILED.
        try {
            DLog.e(TAG, "openDevice: "+onBaudRate() );
            mUsbSerialPort.open(connection);
            // Framing is fixed at 8 data bits, 1 stop bit and no parity; only the baud rate comes
            // from the subclass.
            mUsbSerialPort.setParameters(onBaudRate(), 8, 1, UsbSerialPort.PARITY_NONE);
            // 硬件流控制
            if (mOpenHardwareStreaming) {
                mUsbSerialPort.setDTR(true);                                  // 设置数据终端
                mUsbSerialPort.setRTS(true);                                  // 请求发送
            }
            // The reader starts before CONNECTED is reported, so onReceiverData can fire before
            // the subclass sees that state.
            onDeviceStateChange();
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mUsbSerialPort.close();
            } catch (Exception ignored) {
            }
            // The port field is cleared, so toWrite does nothing after a failed open.
            connection.close();
            mUsbSerialPort = null;
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
        }
    }

    private boolean isTargetIds(UsbDevice usbDevice) {
        // Compares product and vendor ID only; serials are checked later in the polling loop.
        return usbDevice.getProductId() == onDeviceProductId() && usbDevice.getVendorId() == onDeviceVendorId();
    }

    private void onDeviceStateChange() {
        // The old manager is stopped and dropped first, and the executor runs the new one only
        // after the old task returns.
        stopIoManager();
        startIoManager();
    }

    public void toWrite(byte[] bytes) {
        try {
            if (mUsbSerialPort != null) {
                // Blocks up to 1000 ms; with no open port the bytes are dropped, and write errors
                // are only printed.
                mUsbSerialPort.write(bytes, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        if (mUsbSerialPort != null) {
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    private void requestPermission(UsbDevice usbDevice) {
        if (mUsbManager != null) {
            mUsbManager.requestPermission(usbDevice, mPendingIntent);
        }
    }

    private boolean checkPermission(UsbDevice usbDevice) {
        // Without a UsbManager every device counts as permitted.
        return mUsbManager == null || mUsbManager.hasPermission(usbDevice);
    }

    /**
     * Receives each chunk from the reader's onNewData callback.
     */
    public abstract void onReceiverData(byte[] deviceData, int offset);

    /**
     * Should return the same action every time: it builds the intent and filter in the constructor
     * and is compared against each received broadcast.
     */
    public abstract String onActionDevicePermission();

    /**
     * Gets HFBluetoothConstants state codes from the main thread, the polling thread or the reader
     * callback.
     */
    public abstract void onDeviceConnectionStatus(int connectionState);

    public abstract String onSerialNumber();

    public abstract int onDeviceProductId();

    public abstract int onDeviceVendorId();

    public abstract int onBaudRate();

    /**
     * Synchronized because the detach receiver and the reader's error callback can both call it.
     * With isFinish the receiver is removed and the executor shut down, after which no reader can
     * be submitted, so pass true only when the object is done.
     */
    public synchronized void disConnected(boolean isFinish) {
        mRunning = false;
        mVerify = false;
        if (mUsbSerialPort != null) {
            try {
                mUsbSerialPort.close();
                mUsbSerialPort = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopIoManager();

        if (isFinish) {
            unRegisterBroadcastReceiver();
            mExecutor.shutdown();
        }

        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
    }

    /*-------------------------------------------------------*/
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            DLog.e(TAG, "mUsbReceiver: " + "UsbDevice: " + mUsbDevice);
            // A denied grant reports DISCONNECTED but leaves polling running, so the next pass
            // asks again.
            if (onActionDevicePermission().equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    DLog.e(TAG, "同意了USB设备授权");
                } else {
                    DLog.e(TAG, "拒绝了USB设备授权");
                    onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                 //USB设备插入
                DLog.e(TAG, "USB device is Attached: ");
                // Reconnects only when no polling loop runs, for example after a detach or once a
                // match cleared mRunning.
                if (!mRunning) {
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //USB设备拔出
                DLog.e(TAG, "USB device is Detached: ");
                // A detach of a device other than the open port's is ignored.
                UsbSerialPort port = mUsbSerialPort;
                // A detach with no open port, or without a device extra, still falls through and
                // stops polling.
                if (port != null && mUsbDevice != null && !mUsbDevice.equals(port.getDriver().getDevice())) {
                    return;
                }
                // The subclass sees DISCONNECTED twice here, once directly and once from
                // disConnected.
                onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                disConnected(false);
            }
        }
    };

    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            // Tears down without finishing, so a later attach can reconnect; DISCONNECTED is again
            // reported twice.
            DLog.e(TAG, "onRunError: " + e.getMessage());
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
            disConnected(false);
        }

        @Override
        public void onNewData(final byte[] deviceData, final int offset) {
            onReceiverData(deviceData, offset);
        }
    };
}
