/*
 * Finds a USB serial body-composition device by vendor and product ID, sends it a sex and age
 * command, and decodes its hex-text reply into eight measurement strings. connect starts a polling
 * thread that finds the device, takes its first port, and either requests USB permission or calls
 * openDevice; a granted-permission broadcast also leads to openDevice. openDevice retries on a
 * timer until the port opens at 9600 baud 8N1, then runs a SerialInputOutputManager whose listener
 * appends hex text to the shared buffer sb and hands it to parseData. Results reach the callback
 * on the UI thread, and disConnected tears down the port, timer, I/O thread and receiver.
 */
package com.brivevia.devices.tzhc;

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
import android.util.Log;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HexUtil;
import com.brivevia.devices.usbserial.driver.UsbSerialDriver;
import com.brivevia.devices.usbserial.driver.UsbSerialPort;
import com.brivevia.devices.usbserial.driver.UsbSerialProber;
import com.brivevia.devices.usbserial.util.SerialInputOutputManager;
import com.galdadex.library.DLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns one device session per instance: the Activity is needed both for system services and for
 * runOnUiThread, and the instance is built to be disconnected once.
 */
@Deprecated
public class BYH03_2_Device_USB {

    private Activity mContext;
    private UsbManager mUsbManager;
    private UsbSerialPort mUsbSerialPort;
    private SerialInputOutputManager mSerialIoManager;

    /**
     * The same action string names the permission PendingIntent and the IntentFilter, so the
     * system's permission reply returns to mUsbReceiver.
     */
    private static String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION.BYH03_Device_USB";
    private PendingIntent mPendingIntent;
    private Timer mTimer;
    /**
     * Kept so that a later successful search can close the previous connection before opening a
     * new one.
     */
    private UsbDeviceConnection connection;

    String TAG = "BYH03_Device_USB";
    /**
     * 产品ID
     */
    public int sDeviceProductId = 0x6001;
    /**
     * 厂商ID
     */
    public int sDeviceVendorId = 0x0403;

    public String mSerialNumber = null;

    /**
     * Only the value 1 changes the command; any other value sends the 0x30 sex byte.
     */
    private int mSex = 0;
    private int mAge = 35;

    /**
     * 回调
     */
    BYH03_2_Device_USB_Callback mIBYH03_2_Device_USB_Callback;

    public interface BYH03_2_Device_USB_Callback {
        void onDeviceConnectionStatus(int status);

        void value(String weight, String height, String fat, String water, String muscle, String bone, String caloric,
                   String bmi);
    }

    /**
     * 创建设备连接
     *
     * @param context_                     上下文
     * @param byH03_2_Device_USB_Callback 回调
     */
    public BYH03_2_Device_USB(Activity context_, BYH03_2_Device_USB_Callback byH03_2_Device_USB_Callback) {
        // init runs inside the constructor, so the callback must be ready and receives the
        // unconnected status before the constructor returns.
        this.mContext = context_;
        this.mIBYH03_2_Device_USB_Callback = byH03_2_Device_USB_Callback;
        init();
    }

    /**
     * Writes the current command with a 1000 ms timeout; before a port has been found
     * mUsbSerialPort is null and the resulting exception is only printed.
     */
    public void toWrite() {
        try {
            mUsbSerialPort.write(returnSendCommand(), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next returnSendCommand or toWrite call, since the command bytes are
     * rebuilt each time.
     */
    public void setParams(int sex, int age) {
        this.mSex = sex;
        this.mAge = age;
    }

    /**
     * Builds a ten-byte frame: 0x02, 0x53, sex byte, three 0x30 bytes, two age bytes, an XOR check
     * byte and 0x03.
     */
    public byte[] returnSendCommand() {
        byte[] sendData = null;
        int sex = 0x30;

        // Used unchanged when the age has no two-digit form.
        byte age1 = 0x32;
        byte age2 = 0x35;

        if (mSex == 1) {
            sex = 0x31;
        }

        // Only ages 10 to 99 are encoded; 0 to 9, 100 and above, or negative ages keep the default
        // bytes.
        if (mAge > 9 && mAge < 100) {
            // Each decimal digit is prefixed with "3" and read as hex, so the byte is 0x30 plus
            // the digit; age 35 gives "33" and "35", that is 0x33 and 0x35.
            String ageHex = String.valueOf(mAge);
            String sc = "3" + String.valueOf(ageHex.charAt(0));
            String sd = "3" + String.valueOf(ageHex.charAt(1));

            Log.e(TAG, "s1: " + sc + " s2: " + sd);

            age1 = Byte.valueOf(sc, 16);
            age2 = Byte.valueOf(sd, 16);
        }

        // XOR of 0x51 with the seven payload bytes; for sex 0 and age 35 the chain is
        // 0x51^0x30^0x30^0x30^0x30^0x33^0x35 = 0x57.
        byte b = (byte) (0x51 ^ (byte) sex ^ 0x30 ^ 0x30 ^ 0x30 ^ age1 ^ age2);

        DLog.e(TAG, "发送命令");
        sendData = new byte[]{0x02, 0x53, (byte) sex, 0x30, 0x30, 0x30, age1, age2, b, 0x03};
        return sendData;
    }

    /**
     * 接收数据
     *
     * @param strRead 接收的数据
     */
    private void parseData(String strRead) {
        // strRead is the accumulated hex text from sb; a frame is located by the first occurrence
        // of "0240".
        DLog.e(TAG, "BYH03: 接收数据: " + strRead);
        int data_index = strRead.indexOf("0240");
        DLog.e(TAG, "data_index: " + data_index);
        // Without the marker nothing is reported, but the buffer is still cleared at the end.
        if (data_index != -1) {
            try {
                // Each field takes the characters at every second offset, four per field, starting
                // 5 characters after the marker; the last field ends at offset 67, so the text
                // must reach data_index + 68 or charAt throws into the catch below.
                String cs1 = String.valueOf(strRead.charAt(data_index + 5));
                String cs2 = String.valueOf(strRead.charAt(data_index + 7));
                String cs3 = String.valueOf(strRead.charAt(data_index + 9));
                String cs4 = String.valueOf(strRead.charAt(data_index + 11));
                String weight_ = cs1 + cs2 + cs3 + cs4;

                String height_s1 = String.valueOf(strRead.charAt(data_index + 13));
                String height_s2 = String.valueOf(strRead.charAt(data_index + 15));
                String height_s3 = String.valueOf(strRead.charAt(data_index + 17));
                String height_s4 = String.valueOf(strRead.charAt(data_index + 19));

                String height_ = height_s1 + height_s2 + height_s3 + height_s4;

                String fatContent_s1 = String.valueOf(strRead.charAt(data_index + 21));
                String fatContent_s2 = String.valueOf(strRead.charAt(data_index + 23));
                String fatContent_s3 = String.valueOf(strRead.charAt(data_index + 25));
                String fatContent_s4 = String.valueOf(strRead.charAt(data_index + 27));

                String fatContent_ = fatContent_s1 + fatContent_s2 + fatContent_s3 + fatContent_s4;

                String water_s1 = String.valueOf(strRead.charAt(data_index + 29));
                String water_s2 = String.valueOf(strRead.charAt(data_index + 31));
                String water_s3 = String.valueOf(strRead.charAt(data_index + 33));
                String water_s4 = String.valueOf(strRead.charAt(data_index + 35));

                String water_ = water_s1 + water_s2 + water_s3 + water_s4;

                String muscle_s1 = String.valueOf(strRead.charAt(data_index + 37));
                String muscle_s2 = String.valueOf(strRead.charAt(data_index + 39));
                String muscle_s3 = String.valueOf(strRead.charAt(data_index + 41));
                String muscle_s4 = String.valueOf(strRead.charAt(data_index + 43));

                String muscle_ = muscle_s1 + muscle_s2 + muscle_s3 + muscle_s4;

                String bone_s1 = String.valueOf(strRead.charAt(data_index + 45));
                String bone_s2 = String.valueOf(strRead.charAt(data_index + 47));
                String bone_s3 = String.valueOf(strRead.charAt(data_index + 49));
                String bone_s4 = String.valueOf(strRead.charAt(data_index + 51));

                String bone_ = bone_s1 + bone_s2 + bone_s3 + bone_s4;

                String caloric_s1 = String.valueOf(strRead.charAt(data_index + 53));
                String caloric_s2 = String.valueOf(strRead.charAt(data_index + 55));
                String caloric_s3 = String.valueOf(strRead.charAt(data_index + 57));
                String caloric_s4 = String.valueOf(strRead.charAt(data_index + 59));

                String caloric_ = caloric_s1 + caloric_s2 + caloric_s3 + caloric_s4;

                String bmi_s1 = String.valueOf(strRead.charAt(data_index + 61));
                String bmi_s2 = String.valueOf(strRead.charAt(data_index + 63));
                String bmi_s3 = String.valueOf(strRead.charAt(data_index + 65));
                String bmi_s4 = String.valueOf(strRead.charAt(data_index + 67));

                String bmi_ = bmi_s1 + bmi_s2 + bmi_s3 + bmi_s4;

                // The four characters are read as a decimal number and scaled; weight is divided
                // by 100, so "6543" gives 65.43, while the other fields are divided by 10.
                final String finalData1 = String.valueOf(Float.parseFloat(weight_) / 100F);
                final String finalData2 = String.valueOf(Float.parseFloat(height_) / 10F);
                final String finalData3 = String.valueOf(Float.parseFloat(fatContent_) / 10F);
                final String finalData4 = String.valueOf(Float.parseFloat(water_) / 10F);
                final String finalData5 = String.valueOf(Float.parseFloat(muscle_) / 10F);
                final String finalData6 = String.valueOf(Float.parseFloat(bone_) / 10F);
                // Calories are passed on unscaled, so "1520" gives 1520.0.
                final String finalData7 = String.valueOf(Float.parseFloat(caloric_));
                final String finalData8 = String.valueOf(Float.parseFloat(bmi_) / 10F);

                DLog.e(TAG, "BYH03: 体重: " + finalData1);
                DLog.e(TAG, "BYH03: 身高: " + finalData2);
                DLog.e(TAG, "BYH03: BMI值: " + finalData8);
                DLog.e(TAG, "BYH03: 脂肪值: " + finalData3);
                DLog.e(TAG, "BYH03: 水分值: " + finalData4);
                DLog.e(TAG, "BYH03: 肌肉: " + finalData5);
                DLog.e(TAG, "BYH03: 骨骼: " + finalData6);
                DLog.e(TAG, "BYH03: 卡路里: " + finalData7);

                // onNewData runs on the executor thread, so the callback is posted to the UI
                // thread; the values are final to be captured by the Runnable.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mIBYH03_2_Device_USB_Callback.value(finalData1, finalData2, finalData3,
                                finalData4, finalData5, finalData6, finalData7, finalData8);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error, including a short string or a non-digit character, reports
                // status 5 from the reading thread instead of the UI thread.
                mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(5);
            }

        }

        // Clearing after every attempt means each parse starts from fresh data, whether a frame
        // was found or not.
        sb.setLength(0);
    }


    /**
     * usb连接初始化
     */
    private void init() {
        // Must come before registerBroadcastReceiver and connect, which both use mUsbManager.
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED); // 连接断开
        // Registering here means the receiver is live for the whole life of the instance until
        // disConnected unregisters it.
        registerBroadcastReceiver();
    }


    /**
     * Each call starts a new polling thread; the receiver only calls it when isRunning is false,
     * which keeps a second loop from starting while one is searching.
     */
    public void connect() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Set inside the thread, so isRunning only turns true once the thread runs.
                isRunning = true;
                while (isRunning) {
                    DLog.e(TAG, "正在搜索BYH03, 请插入USB线...");
                    // Every 4 seconds all known serial drivers are listed and checked against
                    // sDeviceProductId and sDeviceVendorId.
                    final List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
                    if (drivers != null && drivers.size() > 0) {
                        for (final UsbSerialDriver driver : drivers) {
                            // 获取设备
                            final UsbDevice device = driver.getDevice();
                            // 比对产品ID和厂商ID
                            if (sDeviceProductId == device.getProductId() && sDeviceVendorId == device.getVendorId()) {
                                DLog.e(TAG, "正在与BYH03连接...");
                                // Cleared before opening so that an attach broadcast arriving
                                // during the open can start a fresh search.
                                isRunning = false;
                                // Closing the old port and connection first keeps a reconnect from
                                // holding two handles to the device.
                                if (mUsbSerialPort != null) {
                                    try {
                                        mUsbSerialPort.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (connection != null) {
                                    connection.close();
                                    connection = null;
                                }
                                // Only the first port of the matching driver is used.
                                mUsbSerialPort = driver.getPorts().get(0);
                                // Without permission the system shows a prompt and the reply
                                // arrives through mPendingIntent at mUsbReceiver, which then calls
                                // openDevice.
                                if (!mUsbManager.hasPermission(device)) {
                                    mUsbManager.requestPermission(device, mPendingIntent);
                                } else {
                                    openDevice();
                                }
                                // 找到设备后,结束搜索
                                return;
                            }
                        }
                    }
                    //每4秒扫描一次
                    SystemClock.sleep(4000);
                }
            }
        }).start();
    }

    /**
     * Stops the search loop, which exits after its current sleep, and releases everything; because
     * the executor is shut down and mContext is cleared, this instance cannot be connected again.
     */
    public void disConnected() {
        isRunning = false;
        sb.setLength(0);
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
        // Lets the running I/O manager task finish after stopIoManager has stopped it, and rejects
        // any later submit.
        mExecutor.shutdown();
        unRegisterBroadcastReceiver();
        mContext = null;
    }

    /**
     * 打开设备
     */
    private void openDevice() {
        // The task runs at once and then every 5 seconds until both open and setParameters
        // succeed, where it cancels its own timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DLog.e(TAG, "打开设备....");
                // A null connection leaves the timer running, so the open is retried 5 seconds
                // later.
                connection = mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());
                if (connection == null) {
                    DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    return;
                }
                try {
                    mUsbSerialPort.open(connection);
                    // 9600 baud, 8 data bits, 1 stop bit, no parity; an exception here skips the
                    // cancel, so the whole open is retried on the next tick.
                    mUsbSerialPort.setParameters(9600, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
                    mTimer.cancel();
                    onDeviceStateChange();
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                }
            }
        }, 0, 5000);
    }

    /**
     * Shared text buffer written by the listener on the executor thread and cleared by parseData
     * and disConnected.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * 数据监听
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onNewData(final byte[] data, int size) {
            String str = HexUtil.formatHexString(data);
            DLog.e(TAG, "onNewData: " + str);
            sb.append(str);
            int len = sb.length();
            // Parsing waits until at least 82 hex characters have arrived, so a reply split across
            // several reads is joined first.
            if (len >= 82) {
                parseData(sb.toString());
            }
        }

        @Override
        public void onRunError(Exception e) {
            DLog.e(TAG, "onRunError: " + e.getMessage());
        }
    };


    /**
     * Stopping before starting keeps at most one SerialInputOutputManager reading the port.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            DLog.e(TAG, "Stopping io manager ..");
            // Reported only when a manager existed, so the first open goes straight to the
            // connected status.
            mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /**
     * The manager is submitted to the single-thread executor, so all reads and listener calls run
     * on that one thread.
     */
    private void startIoManager() {
        if (mUsbSerialPort != null) {
            DLog.e(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            mExecutor.submit(mSerialIoManager);
            mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
            DLog.e(TAG, "与设备BYH03连接成功...");
        }
    }

    /**
     * Volatile because the polling thread reads it while the receiver and disConnected write it
     * from other threads.
     */
    private volatile boolean isRunning = true;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * 广播接收usb动态
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.e(TAG, "BroadcastReceiver action: " + action);
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Handles three actions: the permission reply opens the device, an attach restarts the
            // search when none is running, and a detach reports the unconnected status.
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    if (usbDevice != null) {
                        openDevice();
                    }
                }
                // A denied permission is not requested again; a later attach starts a new search.
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                DLog.e(TAG, "USB device is Attached: ");
                if (!isRunning) {
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Only the status is reported here; the port, timer and I/O manager are not
                // touched.
                mIBYH03_2_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED); // 连接断开
                DLog.e(TAG, "USB device is Detached: ");
            }
        }
    };


    private void registerBroadcastReceiver() {
        // The intent is limited to this package, and on Android 12 and later it is mutable so the
        // system can add the device and permission-granted extras that onReceive reads.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // On Android 13 and later the receiver is registered with the not-exported flag, the form
        // that takes an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * Must be paired with the registration in init; it runs from disConnected before mContext is
     * cleared.
     */
    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }
}
