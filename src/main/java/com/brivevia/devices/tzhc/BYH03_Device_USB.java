/*
 * Drives a body-composition analyser over a USB serial link. It polls for a device with the given
 * vendor and product IDs, gets USB permission, opens the port at 9600 baud 8N1 and reads it on a
 * single-thread executor. Incoming bytes are accumulated as hex text in sb until at least 82
 * characters are held; parseData then takes eight four-character numeric fields after the "0240"
 * marker and hands the scaled results to the callback on the UI thread. A broadcast receiver
 * registered at construction handles the permission reply and attach and detach events, and
 * disConnected tears everything down.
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
 * 生物阻抗体测仪BYH03
 */
public class BYH03_Device_USB {

    String TAG = "BYH03_Device_USB";
    /**
     * Matched together with sDeviceVendorId against each probed driver's device in connect; both
     * must be equal for that device to be chosen.
     */
    public int sDeviceProductId = 24577;
    public int sDeviceVendorId = 1027;
    public String mSerialNumber = null;
    private UsbSerialPort mUsbSerialPort;

    private PendingIntent mPendingIntent;

    private Timer mTimer;

    private SerialInputOutputManager mSerialIoManager;
    private UsbManager mUsbManager;

    /**
     * The same string is used for the PendingIntent and the receiver filter, so the permission
     * reply only arrives while both stay identical.
     */
    private static String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION.BYH03_Device_USB";

    private UsbDeviceConnection connection;
    private Activity mContext;

    /**
     * Only 1 sends '1'; any other value sends '0'.
     */
    private int mSex = 0;//性别 //0 女 1 男
    /**
     * Used only when between 10 and 99 inclusive; otherwise returnSendCommand sends the default
     * "25".
     */
    private int mAge = 35;//年龄

    BYH03_Device_USB_Callback mIBYH03_Device_USB_Callback;

    public BYH03_Device_USB(Activity context, BYH03_Device_USB_Callback callback) {
        this.mContext = context;
        this.mIBYH03_Device_USB_Callback = callback;
        init();
    }


    /**
     * 发送数据到设备
     */
    public void toWrite() {
        // If connect has not yet found a port, the write throws inside the try, the exception is
        // only printed and no command is sent.
        try {
            mUsbSerialPort.write(returnSendCommand(), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is checked here; the values take effect on the next toWrite, with out-of-range ones
     * falling back to the defaults in returnSendCommand.
     */
    public void setParams(int sex, int age) {
        this.mSex = sex;
        this.mAge = age;
    }

    /**
     * 拼接数据(客户端发送给设备)
     */
    public byte[] returnSendCommand() {

        //性别 1男 0女
        int sex = 48;
        // 48 and 49 are the ASCII codes of '0' and '1'.
        if (mSex == 1) {
            sex = 49;
        }

        //年龄, 两位数按ASCII数字发送, 默认 "25"
        int age1 = 50;
        int age2 = 53;
        // Each decimal digit d is sent as byte 0x3d, its ASCII code: for mAge 35, A is "35", s1 is
        // "33" and s2 is "35", which parse as hex to 0x33 and 0x35. One- and three-digit ages keep
        // '2','5'.
        if (mAge > 9 && mAge < 100) {
            String A = String.valueOf(this.mAge);

            String s1 = "3" + String.valueOf(A.charAt(0));
            String s2 = "3" + String.valueOf(A.charAt(1));
            Log.e(TAG, "s1: " + s1 + " s2: " + s2);

            // Values 0x30 to 0x39 fit in a signed byte, so radix-16 parsing here cannot overflow.
            age1 = Byte.valueOf(s1, 16);
            age2 = Byte.valueOf(s2, 16);
        }


        //发送异或校验: 0x02 ^ 0x53 (= 0x51) 、 sex 、 '0' 、 '0' 、 '0' 、 age1 、 age2
        int c1 = '0';
        // A '0' sex cancels the three '0' terms pairwise; e.g. female, age 35: 0x51 ^ 0x30 ^ 0x30
        // ^ 0x30 ^ 0x30 ^ 0x33 ^ 0x35 = 0x51 ^ 0x06 = 0x57. Any change to the payload bytes below
        // must be mirrored in this expression.
        byte b = (byte) (0x51 ^ sex ^ c1 ^ c1 ^ c1 ^ age1 ^ age2);

        DLog.e(TAG, "发送命令");

        // Ten bytes: STX 0x02, command 0x53, sex, three '0', two age digits, XOR checksum and ETX
        // 0x03.
        byte[] mTXDToSendCommand = {
                (byte) 0x02,
                (byte) 0x53,

                (byte) sex,

                '0',
                '0',
                '0',

                (byte) age1,
                (byte) age2,

                b,//异或校验
                (byte) 0x03
        };

        return mTXDToSendCommand;
    }

    /**
     * Hex text shared between the reader thread, parseData and disConnected; each parse attempt
     * empties it.
     */
    StringBuilder sb = new StringBuilder("");
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            DLog.e(TAG, "onRunError: " + e.getMessage());
        }

        @Override
        public void onNewData(final byte[] data, int e) {
            String data2 = HexUtil.formatHexString(data);
            DLog.e(TAG, "onNewData: " + data2);

            sb.append(data2);

            // Parses once 82 hex characters have built up, whether or not a whole frame is
            // present; because the buffer is cleared afterwards, bytes not covered by that attempt
            // are dropped.
            if (sb.length() >= 82) {
                parseData(sb.toString());
            }
        }
    };

    private void parseData(String data) {
        DLog.e(TAG, "BYH03: 接收数据: " + data);
        // Anything before the first "0240" is ignored; with no marker nothing is reported and the
        // buffer is still cleared.
        int data_index = data.indexOf("0240");
        DLog.e(TAG, "data_index: " + data_index);
        if (data_index != -1) {
            try {
                // Characters are read from every second offset starting 5 past the marker, four
                // per field and eight fields, so offsets 5 to 67 are used; with fewer characters
                // after the marker, charAt throws and status 5 is reported.
                String wstr1 = String.valueOf(data.charAt(data_index + 5));
                String wstr2 = String.valueOf(data.charAt(data_index + 7));
                String wstr3 = String.valueOf(data.charAt(data_index + 9));
                String wstr4 = String.valueOf(data.charAt(data_index + 11));

                String hstr1 = String.valueOf(data.charAt(data_index + 13));
                String hstr2 = String.valueOf(data.charAt(data_index + 15));
                String hstr3 = String.valueOf(data.charAt(data_index + 17));
                String hstr4 = String.valueOf(data.charAt(data_index + 19));

                String f1 = String.valueOf(data.charAt(data_index + 21));
                String f2 = String.valueOf(data.charAt(data_index + 23));
                String f3 = String.valueOf(data.charAt(data_index + 25));
                String f4 = String.valueOf(data.charAt(data_index + 27));

                String w1 = String.valueOf(data.charAt(data_index + 29));
                String w2 = String.valueOf(data.charAt(data_index + 31));
                String w3 = String.valueOf(data.charAt(data_index + 33));
                String w4 = String.valueOf(data.charAt(data_index + 35));

                String m1 = String.valueOf(data.charAt(data_index + 37));
                String m2 = String.valueOf(data.charAt(data_index + 39));
                String m3 = String.valueOf(data.charAt(data_index + 41));
                String m4 = String.valueOf(data.charAt(data_index + 43));


                String g1 = String.valueOf(data.charAt(data_index + 45));
                String g2 = String.valueOf(data.charAt(data_index + 47));
                String g3 = String.valueOf(data.charAt(data_index + 49));
                String g4 = String.valueOf(data.charAt(data_index + 51));

                String k1 = String.valueOf(data.charAt(data_index + 53));
                String k2 = String.valueOf(data.charAt(data_index + 55));
                String k3 = String.valueOf(data.charAt(data_index + 57));
                String k4 = String.valueOf(data.charAt(data_index + 59));

                String b1 = String.valueOf(data.charAt(data_index + 61));
                String b2 = String.valueOf(data.charAt(data_index + 63));
                String b3 = String.valueOf(data.charAt(data_index + 65));
                String b4 = String.valueOf(data.charAt(data_index + 67));

                // Field order is weight, height, fat, water, muscle, bone, kcal, BMI, each eight
                // characters after the previous. Weight is divided by 100, kcal is not scaled and
                // the rest are divided by 10: weight "6523" gives "65.23", height "1705" gives
                // "170.5". Non-numeric text makes parseFloat throw into the catch.
                String wstr = wstr1 + wstr2 + wstr3 + wstr4;
                String hstr = hstr1 + hstr2 + hstr3 + hstr4;
                String fstr = f1 + f2 + f3 + f4;
                String wstr_water = w1 + w2 + w3 + w4;
                String mstr_misser = m1 + m2 + m3 + m4;
                String gstr_gu = g1 + g2 + g3 + g4;
                String kstr_kaluli = k1 + k2 + k3 + k4;
                String bstr_bmi = b1 + b2 + b3 + b4;


                //体重
                final String finalData1 = String.valueOf(Float.parseFloat(wstr) / 100.0f);
                //身高
                final String finalData2 = String.valueOf(Float.parseFloat(hstr) / 10.0f);
                //脂肪
                final String finalData3 = String.valueOf(Float.parseFloat(fstr) / 10.0f);
                //水
                final String finalData4 = String.valueOf(Float.parseFloat(wstr_water) / 10.0f);
                //肌肉
                final String finalData5 = String.valueOf(Float.parseFloat(mstr_misser) / 10.0f);
                //骨骼
                final String finalData6 = String.valueOf(Float.parseFloat(gstr_gu) / 10.0f);
                //卡路里
                final String finalData7 = String.valueOf(Float.parseFloat(kstr_kaluli));
                //bmi
                final String finalData8 = String.valueOf(Float.parseFloat(bstr_bmi) / 10.0f);

                DLog.e(TAG, "BYH03: 体重: " + finalData1);
                DLog.e(TAG, "BYH03: 身高: " + finalData2);
                DLog.e(TAG, "BYH03: BMI值: " + finalData8);

                DLog.e(TAG, "BYH03: 脂肪值: " + finalData3);
                DLog.e(TAG, "BYH03: 水分值: " + finalData4);

                DLog.e(TAG, "BYH03: 肌肉: " + finalData5);
                DLog.e(TAG, "BYH03: 骨骼: " + finalData6);

                DLog.e(TAG, "BYH03: 卡路里: " + finalData7);

                // onNewData runs on the executor thread, so the result is posted to the UI thread
                // before reaching the callback.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIBYH03_Device_USB_Callback.value(finalData1, finalData2, finalData3, finalData4, finalData5, finalData6, finalData7, finalData8);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Unlike value, this status report is made on the reader thread.
                mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(5);
            }
        }

        // Cleared on every path, including a failed parse.
        sb.setLength(0);
    }

    private void init() {

        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        // The callback field must already be set, which the constructor does before calling init.
        mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);

        // Also creates mPendingIntent, which connect needs when it requests permission.
        registerBroadcastReceiver();
    }

    /**
     * Each call starts a new thread that probes all USB serial drivers every 4 seconds until one
     * matches both IDs or isRunning is cleared. On a match it takes the driver's first port and
     * either requests permission, leaving the opening to the receiver, or opens the device
     * directly.
     */
    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                isRunning = true;
                UsbDevice device = null;
                UsbSerialDriver driver = null;
                while (isRunning) {
                    DLog.e(TAG, "正在搜索BYH03, 请插入USB线...");
                    List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
                    if (availableDrivers != null && availableDrivers.size() > 0) {
                        for (UsbSerialDriver d : availableDrivers) {
                            UsbDevice dev = d.getDevice();
                            if (sDeviceProductId == dev.getProductId() && sDeviceVendorId == dev.getVendorId()) {
                                DLog.e(TAG, "正在与BYH03连接...");
                                // Clearing isRunning lets a later attach broadcast start a fresh
                                // search.
                                isRunning = false;
                                device = dev;
                                driver = d;
                                break;
                            }
                        }
                        if (device != null && driver != null) {
                            // Only port 0 of the matched driver is used.
                            mUsbSerialPort = driver.getPorts().get(0);
                            if (!mUsbManager.hasPermission(device)) {
                                mUsbManager.requestPermission(device, mPendingIntent);
                            } else {
                                openDevice();
                            }
                            break;
                        }
                    }
                    // Reached only when this round found no matching device.
                    SystemClock.sleep(4000);
                }
            }
        }).start();
    }

    /**
     * 关闭
     */
    public void disConnected() {
        // Polling stops, the buffer is emptied, the port closed, the open-retry timer cancelled
        // and the reader stopped before the executor is shut down and the receiver unregistered.
        // With the executor shut down and mContext nulled, reading cannot be restarted on this
        // instance.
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
        // Reports DISCONNECTED to the callback if a reader was running.
        stopIoManager();
        mExecutor.shutdown();
        unRegisterBroadcastReceiver();

        mContext = null;
    }


    /**
     * 每5秒尝试打开设备, 成功后停止
     */
    private void openDevice() {
        // Tries at once and then every 5 seconds until the port opens; each call creates a new
        // Timer and replaces mTimer. A null connection reports unconnected and waits for the next
        // tick, while an exception during opening is only logged.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DLog.e(TAG, "打开设备....");
                connection = mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());
                if (connection == null) {
                    DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    return;
                }

                try {
                    mUsbSerialPort.open(connection);
                    // 9600 baud, 8 data bits, 1 stop bit, no parity.
                    mUsbSerialPort.setParameters(9600, 8, 1, UsbSerialPort.PARITY_NONE);

                    // Cancelling from inside the task stops further ticks; the current run still
                    // goes on to start reading.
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
     * Any old reader is stopped first, so only one SerialInputOutputManager reads the port.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            DLog.e(TAG, "Stopping io manager ..");
            // Reported before stopping, so during a restart the callback sees DISCONNECTED
            // followed by CONNECTED from startIoManager.
            mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        if (mUsbSerialPort != null) {
            DLog.e(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            // The single-thread executor runs the manager's read loop, which delivers bytes to
            // mListener on that thread.
            mExecutor.submit(mSerialIoManager);

            mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
            DLog.e(TAG, "与设备BYH03连接成功...");

        }
    }


    /**
     * Starts true, so attach broadcasts before the first connect call start no search; connect
     * sets it, and a match or disConnected clears it.
     */
    private volatile boolean isRunning = true;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private void registerBroadcastReceiver() {

        // The intent names this package so only this app receives the reply; from Android 12 it
        // must be mutable so the system can add the device and grant extras.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13 the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }


    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.e(TAG, "BroadcastReceiver action: " + action);
            // For the permission reply this only gates openDevice, which opens mUsbSerialPort from
            // connect rather than this device.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    if (device != null) {
                        openDevice();
                    }
                }
                // A denied request is not made again; a later attach starts a new search.
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                DLog.e(TAG, "USB device is Attached: ");
                // Only starts a search when none is running.
                if (!isRunning) {
                    connect();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {// 监听otg拔出
                // Reports status 1 and closes the port of the removed device. The reader and timer
                // are left for disConnected to close.
                mIBYH03_Device_USB_Callback.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                if (device != null && mUsbSerialPort != null && device.equals(mUsbSerialPort.getDriver().getDevice())) {
                    try {
                        mUsbSerialPort.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DLog.e(TAG, "USB device is Detached: ");
            }

        }
    };

    /**
     * value is delivered on the UI thread; onDeviceConnectionStatus is called on whichever thread
     * reports the status.
     */
    public interface BYH03_Device_USB_Callback {

        //weight 体重       1
        //height 身高       2
        //fat 脂肪          3
        //water 水          4
        //muscle 肌肉       5
        //bone 骨骼         6
        //kcal 卡路里       7
        //bmi               8

        void value(String weight, String height, String fat, String water, String muscle,
                   String bone, String kcal, String bmi);

        /**
         * Receives HFBluetoothConstants states, or 5 when a reply could not be parsed.
         */
        void onDeviceConnectionStatus(int status);

    }

}
