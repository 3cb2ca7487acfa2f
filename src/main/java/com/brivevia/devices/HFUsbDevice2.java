/*
 * Connects to one USB serial device picked by the vendor and product IDs a subclass supplies, and
 * hands what it reads back through subclass callbacks. The constructor registers a receiver for
 * the permission, attach and detach broadcasts. connect() then polls on its own thread: it asks
 * for permission for every matching device, waits until all are granted, and opens the first
 * match. Opening hands the port to a SerialInputOutputManager run on a single-thread executor,
 * whose listener passes incoming bytes to onReceiverData and closes the device on a read error.
 * mRunning, mVerify and mUsbSerialPort are shared between the search thread, the receiver and
 * disConnected().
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
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HFUsbDevice2 implements IOReaderSender {

    private final static String TAG = "HFUsbDevice";

    Activity mActivity;
    UsbManager mUsbManager;
    PendingIntent mPendingIntent;
    UsbSerialPort mUsbSerialPort;
    /**
     * The only worker for IO managers, so a new manager starts reading only after the previous
     * one's run has returned; it is shut down only by disConnected(true).
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    SerialInputOutputManager mSerialIoManager;

    // 验证过程是否成功
    volatile boolean mVerify = true;
    // 是否继续请求USB设备
    volatile boolean mRunning = true;

    /**
     * Both onDeviceConnectionStatus and onActionDevicePermission are called here, before the
     * subclass constructor body runs, so subclass fields they read are not yet set.
     */
    public HFUsbDevice2(Activity activity) {
        mActivity = activity;
        mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // The permission result comes back on the action from onActionDevicePermission, limited to
        // this package; from Android 12 FLAG_MUTABLE lets the system add EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED to the intent.
        mPendingIntent = PendingIntent.getBroadcast(mActivity, 0,
                new Intent(onActionDevicePermission()).setPackage(mActivity.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(onActionDevicePermission());
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13 a receiver for non-system broadcasts must declare whether it is
        // exported; not exported keeps delivery to the system and this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mActivity.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mActivity.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets disConnected(true) be called more than once.
            mActivity.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 硬件设备 USB广播监听
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            BleLog.e(TAG, "UsbDevice: " + usbDevice);

            if (onActionDevicePermission().equals(action)) {
                boolean permission = intent.getBooleanExtra(
                        UsbManager.EXTRA_PERMISSION_GRANTED, false);
                // A grant is only logged; the search loop sees it on its next hasPermission check.
                if (permission) {
                    DLog.e(TAG, "同意了USB设备授权");
                } else {
                    DLog.e(TAG, "拒绝了USB设备授权");
                    // A refusal does not stop the search, which requests permission again on its
                    // next pass while mRunning is true.
                    onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                }

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                DLog.e(TAG, "USB device is Attached: ");
                // Starts a search only when none is active and no port is held.
                if (!mRunning && mUsbSerialPort == null) {
                    connect();
                }

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                DLog.e(TAG, "USB device is Detached: ");
                UsbSerialPort port = mUsbSerialPort;
                // Closes when no port is held or the detached device is the held one; another
                // device detaching leaves the connection alone. With no port held this also stops
                // a running search, so a later attach restarts it.
                if (port == null || port.getDriver().getDevice().equals(usbDevice)) {
                    onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    // false keeps the receiver registered so a later attach can call connect()
                    // again.
                    disConnected(false);
                }
            }
        }
    };

    /**
     * @return 硬件设备权限广播可以触发的工作
     */
    public abstract String onActionDevicePermission();

    /**
     * @param data   硬件数据
     * @param length 硬件数据长度
     */
    public abstract void onReceiverData(byte data[], int length);

    /**
     * @param status 硬件连接状态发生改变时的回调
     */
    public abstract void onDeviceConnectionStatus(int status);

    /**
     * 设备唯一标识，用来区别多相同设备
     *
     * @return 设备序列号
     */
    public abstract String onSerialNumber();

    /**
     * @return 设备MID，用来区别不同设备
     */
    public abstract int onDeviceProductId();

    /**
     * @return 设备VID，用来区别不同设备
     */
    public abstract int onDeviceVendorId();

    /**
     * @return 串口波特率
     */
    public abstract int onBaudRate();

    // 串口监听
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    // Errors are logged and the device is closed, reporting status 1.
                    DLog.e(TAG, e.getMessage());
                    disConnected(false);
                }

                @Override
                public void onNewData(final byte[] data, final int length) {
                    onReceiverData(data, length);
                }
            };

    @Override
    public int toRead(byte[] readBytes) {
        // Data arrives through onReceiverData instead, so this returns 0 and leaves readBytes
        // untouched.
        return 0;
    }

    @Override
    public void toSend(byte[] command) {
        // Goes through toWrite, which drops the command when no port is open.
        toWrite(command);
    }

    public void connect() {
        // Set before the thread starts, so the loop's first check passes even if an earlier search
        // or disConnected() had cleared it.
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                // Each pass re-probes the attached devices, so devices plugged in during the
                // search are picked up; the loop ends when a device is taken or disConnected()
                // clears mRunning.
                while (mRunning) {
                    // Reset each pass, so only this pass's permission check can block its connect
                    // step.
                    mVerify = true;
                    UsbDevice device;

                    // Find all available drivers from attached devices.
                    List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber()
                            .findAllDrivers(mUsbManager);
                    if (drivers != null && drivers.size() > 0) {

                        /********** 第一步：循环遍历后没有权限的设备就去请求设备权限  **********/
                        for (UsbSerialDriver driver : drivers) {
                            if (isTargetIds(driver.getDevice()) && !checkPermission(driver.getDevice())) {
                                requestPermission(driver.getDevice());
                            }
                            // Sleeps 500 ms after every driver, matching or not; with three
                            // drivers a pass waits 1.5 s before checking permissions.
                            SystemClock.sleep(500);
                        }

                        /********** 第二步：检测是否获得设备权限  **********/
                        for (UsbSerialDriver driver : drivers) {
                            // One unpermitted device with the target's IDs blocks connecting to
                            // all of them until it is granted.
                            if (isTargetIds(driver.getDevice()) && !checkPermission(driver.getDevice())) {
                                DLog.e(TAG, "有一个USB设备未授权, 继续请求权限...");
                                mVerify = false;
                                break;
                            }
                        }

                        /********** 第三步：设备授权后，循环连接设备  **********/
                        if (mVerify) {
                            // Drivers are tried in probe order and the first eligible one is
                            // taken; the break skips the rest.
                            for (UsbSerialDriver driver : drivers) {
                                device = driver.getDevice();
                                int getProductId = device.getProductId();
                                int getVendorId = device.getVendorId();
                                // Stays empty below Lollipop or when the device reports no serial;
                                // a null subclass serial likewise becomes empty, so for product
                                // 0x2303 an empty subclass serial matches a device with no serial.
                                String serialNumber = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                        !TextUtils.isEmpty(device.getSerialNumber())) {
                                    serialNumber = device.getSerialNumber();
                                }
                                String onSerialNumber = "";
                                if (onSerialNumber() != null) {
                                    onSerialNumber = onSerialNumber();
                                }

                                DLog.e(TAG, String.format("getProductId:%s  " +
                                                "getVendorId:%s " +
                                                "serialNumber:%s " +
                                                "onSerialNumber():%s",
                                        getProductId, getVendorId,
                                        serialNumber, onSerialNumber));

                                // 如果ViD和PID 是相同的, 提醒再比对一次serialNumber, 防止同型号设备发生冲突
                                if (onDeviceProductId() == device.getProductId()
                                        && onDeviceVendorId() == device.getVendorId()) {
                                    DLog.e(TAG, "能进入， 说明ProductId VendorId 是相同的");

                                    /********** 特殊处理：相同型号的设备， 必须再次比对SerialNumber  **********/
                                    if (device.getProductId() != 0x2303) {
                                        DLog.e(TAG, String.format("找到USB设备, 开始连接... " +
                                                        "getProductId:%s  " +
                                                        "getVendorId:%s " +
                                                        "serialNumber:%s " +
                                                        "onSerialNumber():%s",
                                                getProductId, getVendorId,
                                                serialNumber, onSerialNumber()));

                                        // Cleared before openDevice, so the loop ends after this
                                        // pass unless opening throws. When no connection can be
                                        // opened, retrying needs an attach broadcast or another
                                        // connect() call.
                                        mRunning = false;
                                        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                                        // Only the driver's first port is used, even on a device
                                        // with several.
                                        mUsbSerialPort = driver.getPorts().get(0);
                                        // Runs on this search thread, so the status callbacks it
                                        // fires come from here.
                                        openDevice();
                                        break;
                                    } else {
                                        // For product 0x2303 a device is taken only when its
                                        // serial equals the subclass's; on a mismatch the next
                                        // driver is tried.
                                        if (onSerialNumber.equals(serialNumber)) {
                                            BleLog.e(TAG, String.format("找到USB设备, 开始连接... " +
                                                            "getProductId:%s  " +
                                                            "getVendorId:%s " +
                                                            "serialNumber:%s " +
                                                            "onSerialNumber():%s",
                                                    getProductId, getVendorId,
                                                    serialNumber, onSerialNumber));

                                            mRunning = false;
                                            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                                            mUsbSerialPort = driver.getPorts().get(0);
                                            openDevice();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With one unpermitted matching device and no other drivers, a pass repeats
                    // about every 600 ms (500 ms plus this 100 ms), each one requesting permission
                    // again.
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    /**
     * 开启设备
     */
    private void openDevice() {
        // Reports 3 while opening, 2 after the port and IO manager start, and 1 when no connection
        // can be opened. An exception from open or setParameters closes the port, reports 1 and
        // resumes the search.
        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        UsbDeviceConnection connection =
                mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());
        if (connection == null) {
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
            return;
        }
        try {
            // The port is opened on the connection first; parameters at the subclass's baud rate
            // are set after it, and the IO manager starts only once both succeed.
            mUsbSerialPort.open(connection);
            mUsbSerialPort.setParameters(onBaudRate(), 8, 1, 0);
            // Replaces any previous IO manager with one bound to this port before the connected
            // status is reported.
            onDeviceStateChange();
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
            // A disConnected() during the open has already cleared the port; the search then
            // stays stopped.
            boolean resume = mUsbSerialPort != null;
            try {
                // Closing a half-opened port may throw; that is ignored so the connection is still
                // closed.
                mUsbSerialPort.close();
            } catch (Exception ignored) {
            }
            connection.close();
            mUsbSerialPort = null;
            onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
            mRunning = resume;
        }
    }

    private boolean isTargetIds(UsbDevice usbDevice) {
        // Only the two IDs are compared, not the serial, so every device of the same model needs
        // permission before any of them is opened.
        return usbDevice.getProductId() == onDeviceProductId() && usbDevice.getVendorId() == onDeviceVendorId();
    }

    /**
     * 重启串口读写
     */
    private void onDeviceStateChange() {
        // Stopping first keeps at most one IO manager reading the port.
        stopIoManager();
        startIoManager();
    }

    /**
     * 写入
     *
     * @param command 写入的命令
     */
    public void toWrite(byte[] command) {
        try {
            if (mUsbSerialPort == null) {
                return;
            } else {
                // Writes with a 1000 ms timeout; a failure or timeout is only printed, so callers
                // get no sign of a lost command.
                mUsbSerialPort.write(command, 1000);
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
            // Each manager is bound to the port held at this moment; a null port starts none.
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    /**
     * 请求usb设备权限
     */
    private void requestPermission(UsbDevice usbDevice) {
        if (mUsbManager != null) {
            // The answer arrives as the broadcast built in registerBroadcastReceiver.
            mUsbManager.requestPermission(usbDevice, mPendingIntent);
        }
    }

    /**
     * 检测usb设备权限
     */
    private boolean checkPermission(UsbDevice usbDevice) {
        // Without a UsbManager every device counts as permitted, so the search never waits on
        // permission.
        return mUsbManager == null || mUsbManager.hasPermission(usbDevice);
    }

    /**
     * 关闭设备通讯
     */
    public void disConnected(boolean unregister) {
        // Clearing both flags ends a running search after its current pass and, if the connect
        // step has not yet been reached, skips it.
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

        // true is for final teardown: the receiver is removed and the executor stops taking new IO
        // managers.
        if (unregister) {
            unRegisterBroadcastReceiver();
            mExecutor.shutdown();
        }

        // Reported even when nothing was open, so every call ends with an unconnected status.
        onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
    }
}
