/*
 * Connects to a USB serial device with product id 0x7523, turns its bytes into pressure readings
 * and reports state and values through YX_Device_USB_CallBack. connect() polls for a matching
 * driver every 4 seconds, then either asks for permission or calls openDevice(), which retries
 * opening the first port every 5 seconds at 115200 baud, 8N1. Once the port opens, a
 * SerialInputOutputManager on a single-thread executor appends incoming bytes, as spaced hex, to a
 * shared buffer. A filter thread cuts frames that start with "eb 90 fe" into a list, and a parser
 * thread turns "d6" frames into onPressure calls. A broadcast receiver handles the permission
 * result, attach and detach; disConnected() tears everything down and ends this instance's use.
 */
package com.brivevia.devices.dyj;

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

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.BLEDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.brivevia.devices.usbserial.driver.UsbSerialDriver;
import com.brivevia.devices.usbserial.driver.UsbSerialPort;
import com.brivevia.devices.usbserial.driver.UsbSerialProber;
import com.brivevia.devices.usbserial.util.SerialInputOutputManager;
import com.galdadex.library.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  设备USB连接方式
 */

public class YX_Device_USB {

    private static final String TAG = "YX_Device_USB";

    /**
     * The same action string builds the permission PendingIntent and the receiver's IntentFilter,
     * so the two must stay equal for permission results to arrive.
     */
    private static String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION";

    private Activity mContext;

    private UsbManager mUsbManager;
    /**
     * Created in registerBroadcastReceiver during construction; connect() passes it to
     * requestPermission, so the result comes back to mUsbReceiver.
     */
    private PendingIntent mPendingIntent;
    /**
     * 设备
     */
    private UsbSerialPort mUsbSerialPort;
    /**
     * 设备连接
     */
    private UsbDeviceConnection connection;

    /**
     * 轮询打开设备
     */
    private Timer mTimer;

    /**
     * Only drivers whose device reports this product id are used; the vendor id is not checked.
     */
    private int sDeviceProductId = 0x7523;


    private SerialInputOutputManager mSerialIoManager;
    /**
     * 设备回调
     */
    private YX_Device_USB_CallBack mYX_Device_USB_CallBack;

    /**
     * Spaced hex text of received bytes, guarded by its own monitor: the io listener appends and
     * the filter thread consumes from the front.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Queue of complete frame strings, guarded by its own monitor, passed from the filter thread
     * to the parser thread.
     */
    private ArrayList<String> mStringList = new ArrayList<>();
    /**
     * Loop flags for the two worker threads, cleared from other threads by disConnected and on
     * detach, which is why they are volatile.
     */
    private volatile boolean mIsFilter = false;
    private volatile boolean mIsParser = false;


    public interface YX_Device_USB_CallBack {
        /**
         * 1. 未连接   2. 连接成功  3. 正在连接
         * @param i
         */
        void allDeviceState(int i);

        /**
         * 压力比例 (a "d6" frame)
         */
        void onPressure(String value);

    }

    /**
     * The activity is kept as the context for the USB service and receiver registration until
     * disConnected clears it.
     */
    public YX_Device_USB(Activity activity, YX_Device_USB_CallBack YX_Device_USB_CallBack) {
        mContext = activity;
        mYX_Device_USB_CallBack = YX_Device_USB_CallBack;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
        // Registering here also creates mPendingIntent, which connect() needs before any
        // permission request.
        registerBroadcastReceiver();
    }



    /**
     * Starts each worker thread only if its flag is false, so calling this again after each
     * successful open does not start duplicates.
     */
    private void startParserData() {
        // 过滤数据
        if (!mIsFilter) {
            mIsFilter = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (mIsFilter) {
                        synchronized (mStringBuilder) {
                            // More than 15 characters guarantees that characters 12 to 14 exist
                            // before the length byte is read.
                            if (mStringBuilder.length() > 15) {

                                int index = mStringBuilder.indexOf("eb 90 fe");

                                if (index == 0) {
                                    // 获取 Values 长度
                                    String length = mStringBuilder.substring(12 , 14);
                                    DLog.e(TAG, "length: " + length);
                                    // Byte i of the frame starts at character 3 * i, so characters
                                    // 12 and 13 are byte 4, the payload length L in hex.
                                    int lengths = Integer.valueOf(length, 16);
                                    String values = null ;

                                    try {

                                         // Takes one whole frame in its spaced-hex form, 3 characters
                                         // per byte. With a length byte of 0x04 that is 4 * 2 + 20 + 4
                                         // + 1 = 33 characters. If the buffer is still shorter,
                                         // substring throws and the loop waits briefly, letting new
                                         // data in, before trying again.
                                         values = mStringBuilder.substring(0, lengths * 2 + 20 + lengths + 1);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            // wait releases the buffer's monitor, so onNewData can
                                            // append more bytes during the 15 ms pause; continue
                                            // then retries without the outer sleep.
                                            mStringBuilder.wait(15);
                                        } catch (InterruptedException ignored) {
                                        }
                                        continue;
                                    }


                                    synchronized (mStringList) {
                                        // The cut ends just after the last byte's trailing space,
                                        // which trim removes before the frame is queued.
                                        mStringList.add(values.trim());
                                    }

                                    DLog.e(TAG, "截取:" + values);
                                    // Removes 3 * L + 12 characters, the first L + 4 bytes; with L
                                    // = 4 that is 24 of the 33 frame characters, and the 9 left
                                    // before the next header are dropped by the index > 0 branch
                                    // once a later header is in the buffer.
                                    mStringBuilder.delete(0, lengths * 2 + lengths + 12);
                                    DLog.e(TAG, "剩余:" + mStringBuilder.toString());

                                } else if (index > 0) {
                                    // 删除掉前面的数据
                                    mStringBuilder.delete(0, index);
                                    DLog.e(TAG, "删除之后:" + mStringBuilder.toString());
                                } else {
                                    // Without a header nothing is removed, so the text stays until
                                    // more data brings a header and it is trimmed away.
                                    DLog.e(TAG, String.format("不存在 eb 90 fe: %s", mStringBuilder.toString()));
                                }
                            }
                        }
                        // Sleeping outside the synchronized block lets the listener append between
                        // passes.
                        SystemClock.sleep(15);
                    }
                }
            }).start();
        }
        if (!mIsParser) {
            mIsParser = true;
            // 解析数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsParser) {
                        // The emptiness check runs without the lock; a list cleared in between
                        // makes remove throw, which the catch below skips.
                        if (!mStringList.isEmpty() && mStringList.size() > 0) {
                            String[] values = null;
                            try {
                                synchronized (mStringList) {
                                    values = mStringList.remove(0).split(" ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Byte 3 selects the frame type; for "d6", bytes 9 and 10 form a
                            // big-endian value divided by 18, so "01" "68" gives 0x0168 = 360 and
                            // 360 / 18 = 20.0.
                            if ("d6".equals(values[3])) {
                                // 压力比例
                                mYX_Device_USB_CallBack.onPressure(BLEDevice.stringDoubleValueWithModeAndDigit(
                                        Integer.valueOf(values[9] + values[10],16).intValue() / 18f, true, 1));
                            }
                        }
                        SystemClock.sleep(50);
                    }
                }
            }).start();

        }
    }


    /**
     * 连接
     */
    public void connect() {
        // The search runs on its own thread because each pass sleeps 4 seconds while no matching
        // device is present.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                while (isRunning) {
                    DLog.e(TAG, "正在搜索YX_Device_USB, 请插入USB线...");
                    // Each pass reports not connected, so listeners see that state repeated until
                    // a device is found.
                    mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);

                    // 搜索所有设备
                    List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
                    if (availableDrivers != null && availableDrivers.size() > 0) {

                        for (UsbSerialDriver usbSerialDriver : availableDrivers) {

                            // 过滤设备
                            UsbDevice device = usbSerialDriver.getDevice();
                            if ((sDeviceProductId == device.getProductId())) {
                                DLog.e(TAG, "正在与Bioland_G777G连接...");
                                mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);

                                // Clearing the flag both ends the loop and lets a later attach
                                // broadcast start a new search.
                                isRunning = false;
                                // 获取设备第一端口
                                mUsbSerialPort = usbSerialDriver.getPorts().get(0);

                                // Without permission the open is deferred until mUsbReceiver gets
                                // the granted result.
                                if (!mUsbManager.hasPermission(device)) {
                                    // 没有权限，获取权限
                                    mUsbManager.requestPermission(device, mPendingIntent);
                                } else {
                                    // 打开设备，初始化端口信息
                                    openDevice();
                                }
                                // Only the first matching driver is used, even if several are
                                // attached.
                                return;
                            }
                        }
                    }
                    SystemClock.sleep(4 * 1000);
                }
            }
        }).start();

    }

    /**
     * 断开连接
     */
    public void disConnected() {
        // Stops a running search, closes the port, cancels open retries and io, stops both
        // workers, empties the buffers and unregisters the receiver.
        isRunning = false;
        if (mUsbSerialPort != null) {
            try {
                mUsbSerialPort.close();
                mUsbSerialPort = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopIoManager();
        // After shutdown the executor accepts no new io manager, so this instance cannot be
        // connected again.
        mExecutor.shutdown();

        mIsFilter = false;
        mIsParser = false;
        synchronized (mStringBuilder) {
            mStringBuilder.setLength(0);
        }
        synchronized (mStringList) {
            mStringList.clear();
        }

        // Must run before mContext is cleared, since unregistering uses it.
        unRegisterBroadcastReceiver();
        mContext = null;
    }


    /**
     * 打开设备
     */
    private void openDevice() {

        // Any earlier retry timer is cancelled first so only one open loop runs at a time.
        mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);

        // 轮询开启设备，直到打开为止
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Tries to open the port at once and then every 5 seconds. The timer is cancelled only
        // when opening succeeds, a new open starts or disConnected runs.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                DLog.e(TAG, "打开设备....");
                // A null connection means the open failed; the state goes back to not connected
                // and the timer tries again in 5 seconds.
                connection = mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());

                if (connection == null) {
                    DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    return;
                } else {
                    try {
                        mUsbSerialPort.open(connection);
                        mUsbSerialPort.setParameters(
                                115200, /* baudRate 波特率 */
                                8, /* dataBits 数据位 */
                                1, /* stopBits 停止位 */
                                0  /* parity 无检验 */ );
                        mTimer.cancel();
                        mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);
                        // Runs only after the port is open and configured, so reading starts on a
                        // ready port.
                        onDeviceStateChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    }
                }
            }
        }, 0, 5 * 1000);
    }

    /**
     * 当设备状态改变
     */
    private void onDeviceStateChange() {
        // Stopping first ensures only one io manager reads the port before a new one and the
        // parser threads start.
        stopIoManager();
        startIoManager();
        startParserData();
    }

    /**
     * 往设备中写入数据
     * @param data
     */
    public void toWrite(byte[] data) {
        try {
            DLog.e(TAG,"toWrite: ");
            // Writes with a 1000 ms timeout; any exception, including one from a port not yet set,
            // is only printed.
            mUsbSerialPort.write(data, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备返回结果
     */
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    // Errors are only logged; the state callback is not told.
                    DLog.e(TAG, e.getMessage());
                }

                @Override
                public void onNewData(final byte[] data, int length) {

                    // Incoming data goes to the filter thread as spaced hex.
                    String mHexData = HexUtil.formatHexString(data, length, true);
                    // Each chunk is appended whole, so frames split across reads are rebuilt in
                    // the buffer.
                    DLog.e(TAG, mHexData);
                    synchronized (mStringBuilder) {
                        mStringBuilder.append(mHexData);
                    }
                }
            };

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            DLog.e(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /**
     * The manager runs on mExecutor and feeds mListener until stopIoManager stops it.
     */
    private void startIoManager() {
        if (mUsbSerialPort != null) {
            DLog.e(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            mExecutor.submit(mSerialIoManager);
            DLog.e(TAG, "与设备YX_Device_USB连接成功...");
        }
    }

    /**
     * Starts true, so attach broadcasts do not start a search until a search has ended by finding
     * a device.
     */
    private boolean isRunning = true;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    // 设备状态接受
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.e(TAG, "BroadcastReceiver action: "  + action);

            // The device extra is read for every action; the detach check below and the permission
            // branch use it.
            UsbDevice usbDevice = intent.getParcelableExtra( UsbManager.EXTRA_DEVICE);

            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        // Granted permission goes straight to the open retry loop for the port
                        // chosen in connect().
                        openDevice();
                    }
                } else {
                    // A denial is reported as not connected and no new request is sent.
                    mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                DLog.e(TAG, "USB device is Attached: " );
                // A new search starts only if none is already running.
                if (!isRunning) {
                    // 重新连接设备
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A detach of a device other than the port's is ignored.
                if (usbDevice != null && mUsbSerialPort != null && !usbDevice.equals(mUsbSerialPort.getDriver().getDevice())) {
                    return;
                }
                // Detaching resets the parser threads and buffers, stops the io manager and
                // closes the port.
                mYX_Device_USB_CallBack.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);

                // The port object is closed but kept, and the retry timer is not cancelled here.
                DLog.e(TAG, "USB device is Detached: " );
                stopIoManager();
                if (mUsbSerialPort != null) {
                    try {
                        mUsbSerialPort.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clearing the flags ends both worker threads; a later successful open starts them
                // again through startParserData.
                mIsFilter = false;
                mIsParser = false;
                synchronized (mStringBuilder) {
                    mStringBuilder.setLength(0);
                }
                synchronized (mStringList) {
                    mStringList.clear();
                }
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // 注册监听自定义广播的BroadcastReceiver
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // One receiver handles the permission result as well as attach and detach.
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // 插入/拔出设备操作行为
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * 取消注册广播
     */
    private void unRegisterBroadcastReceiver( ) {
        // Throws if the receiver is not registered, so it relies on init having registered it.
        mContext.unregisterReceiver(mUsbReceiver);
    }

}
