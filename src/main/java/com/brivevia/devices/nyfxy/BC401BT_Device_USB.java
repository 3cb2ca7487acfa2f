/*
 * Reads results from a USB serial device and passes them to a callback as text labels. conenct()
 * polls the attached USB serial drivers on a background thread until one matches sDeviceProductId,
 * then either asks for USB permission or calls openDevice(). mUsbReceiver finishes that path when
 * permission is granted, and it restarts scanning or tears down on attach and detach. openDevice()
 * retries opening every 5 seconds, then starts a SerialInputOutputManager. Its listener passes
 * 15-byte reads to parseData(), which maps eleven 3-bit fields onto rows of the data table.
 */
package com.brivevia.devices.nyfxy;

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
import com.brivevia.devices.bt4.HexUtil;
import com.brivevia.devices.usbserial.driver.UsbSerialDriver;
import com.brivevia.devices.usbserial.driver.UsbSerialPort;
import com.brivevia.devices.usbserial.driver.UsbSerialProber;
import com.brivevia.devices.usbserial.util.HexDump;
import com.brivevia.devices.usbserial.util.SerialInputOutputManager;
import com.galdadex.library.DLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BC401BT_Device_USB {

    static String TAG = "尿液分析仪" + ": " + BC401BT_Device_USB.class.getSimpleName();

    /**
     * Used for system services, receiver registration and runOnUiThread; disConnected(true)
     * unregisters the receiver from it.
     */
    Activity mContext;

    UsbManager mUsbManager;
    /**
     * Set by the scan thread to the first port of the matched driver, then read by the timer, the
     * IO manager and the detach handling; disConnected closes it and sets it to null.
     */
    UsbSerialPort mUsbSerialPort;
    /**
     * Built once in registerBroadcastReceiver and passed to requestPermission, so the user's
     * answer arrives at mUsbReceiver as ACTION_DEVICE_PERMISSION.
     */
    PendingIntent mPendingIntent;

    /**
     * Retry timer from openDevice; a successful open cancels it but leaves the field set, and only
     * disConnected sets it back to null.
     */
    Timer mTimer;
    UsbDeviceConnection connection;

    int sDeviceProductId = 60000;

    /**
     * The current reader; at most one is kept, because startIoManager is only reached through
     * onDeviceStateChange, which stops the old one first.
     */
    private SerialInputOutputManager mSerialIoManager;
    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {


                @Override
                public void onRunError(Exception e) {
                    DLog.e(TAG, e.getMessage());
                }

                @Override
                public void onNewData(byte[] data, int length) {
                    // Only reads whose buffer is exactly 15 bytes are parsed; shorter or longer
                    // ones are dropped without a log. This runs on the executor thread, not the UI
                    // thread.
                    if (data.length == 15) {
                        parseData(HexDump.dumpHexString(data));
                    }
                }
            };
    /**
     * Gets allDeviceState from the scan, timer, IO and main threads, but gets value only on the UI
     * thread.
     */
    IBC401BT_Device_USB_Callback mIBC401BT_Device_USB_Callback;

    public BC401BT_Device_USB(Activity activity, IBC401BT_Device_USB_Callback IBC401BT_Device_USB_Callback) {
        this.mContext = activity;
        this.mIBC401BT_Device_USB_Callback = IBC401BT_Device_USB_Callback;
        init();
    }

    /*16进制字符串*/
    private void parseData(String datas) {
        // Expects the hex dump as space-separated byte tokens. A run of six ff bytes reports state
        // 5 and skips decoding, and that state is sent from the IO thread.
        DLog.e(TAG, "BC401BT: 接收数据: " + datas);
        if (datas.contains("ff ff ff ff ff ff")) {
            mIBC401BT_Device_USB_Callback.allDeviceState(5);
            return;
        }

        // Tokens 0 to 13 must exist or the indexing below throws; token 14 is never used.
        String[] split = datas.split(" ");

        DLog.e(TAG, "split.length: " + split.length);

        StringBuffer buffer = new StringBuffer("");
        // Swaps each pair of bytes, so an input order of 00 01 02 03 becomes 01 00 03 02 before
        // the bits are read.
        buffer.append(split[1] + " ");
        buffer.append(split[0] + " ");

        buffer.append(split[3] + " ");
        buffer.append(split[2] + " ");

        buffer.append(split[5] + " ");
        buffer.append(split[4] + " ");

        buffer.append(split[7] + " ");
        buffer.append(split[6] + " ");

        buffer.append(split[9] + " ");
        buffer.append(split[8] + " ");

        buffer.append(split[11] + " ");
        buffer.append(split[10] + " ");

        buffer.append(split[13] + " ");
        buffer.append(split[12]);


        String s16 = buffer.toString();

        DLog.e(TAG, "重新排序后, 16进制字符串: " + s16);

        // The bit positions below are counted from the start of this string, so they depend on the
        // byte swap above.
        String s = HexUtil.hexStringToBinary(s16);

        DLog.e(TAG, "重新排序后, 2进制字符串: " + s);

        // Each field is three bits read as an unsigned binary number from 0 to 7; for example,
        // bits 0 1 1 give 3. Bit 96, between the bld and vc fields, is not read.
        int ro_index = Integer.parseInt(""+s.charAt(66) + s.charAt(67) + s.charAt(68), 2);

        int pro_index = Integer.parseInt(""+s.charAt(81) + s.charAt(82) + s.charAt(83), 2);

        int glu_index = Integer.parseInt(""+s.charAt(84) + s.charAt(85) + s.charAt(86), 2);

        int ket_index = Integer.parseInt(""+s.charAt(87) + s.charAt(88) + s.charAt(89), 2);

        int bil_index = Integer.parseInt(""+s.charAt(90) + s.charAt(91) + s.charAt(92), 2);

        int bld_index = Integer.parseInt(""+s.charAt(93) + s.charAt(94) + s.charAt(95), 2);


        int vc_index = Integer.parseInt(""+s.charAt(97) + s.charAt(98) + s.charAt(99), 2);

        int sg_index = Integer.parseInt(""+s.charAt(100) + s.charAt(101) + s.charAt(102), 2);

        int leu_index = Integer.parseInt(""+s.charAt(103) + s.charAt(104) + s.charAt(105), 2);

        int nit_index = Integer.parseInt(""+s.charAt(106) + s.charAt(107) + s.charAt(108), 2);

        int ph_index = Integer.parseInt(""+s.charAt(109) + s.charAt(110) + s.charAt(111), 2);


        // Copied into final locals so the Runnable below can capture them.
        final int indexURO = ro_index;
        final int indexPRO = pro_index;
        final int indexGLU = glu_index;
        final int indexKET = ket_index;
        final int indexBIL = bil_index;
        final int indexBLD = bld_index;

        final int indexVC = vc_index;
        final int indexSG = sg_index;
        final int indexLEU = leu_index;
        final int indexNIT = nit_index;
        final int indexPH = ph_index;

        // Label lookup and the callback both run on the UI thread. An index past the end of its
        // row throws ArrayIndexOutOfBoundsException, which the catch logs, so that reading
        // produces no value call; for example, nit_index 3 against the two-entry row 9.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIBC401BT_Device_USB_Callback.value(getURO(indexURO), getPRO(indexPRO), getGLU(indexGLU),
                            getKET(indexKET), getBIL(indexBIL), getBLD(indexBLD),
                            getVC(indexVC), getSG(indexSG),
                            getLEU(indexLEU), getNIT(indexNIT), getPH(indexPH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single thread, so only one reader runs at a time. disConnected(true) shuts it down, and
     * after that no reader can be submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Called from the constructor, so the receiver is registered as soon as the object exists and
     * stays registered until disConnected(true).
     */
    private void init() {
        mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
        registerBroadcastReceiver();
    }

    /**
     * Volatile because the scan thread, disConnected and the attach handler read and write it from
     * different threads.
     */
    volatile boolean isRunning = true;
    /**
     * Each call starts a new scan thread. It reports unconnected on every pass and rechecks every
     * 6 seconds until a driver's product id matches or isRunning is cleared.
     */
    public void conenct() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                while (isRunning) {
                    // Find all available drivers from attached devices.
                    mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);

                    if (availableDrivers != null && availableDrivers.size() > 0) {

                        for (UsbSerialDriver driver : availableDrivers) {
                            UsbDevice device = driver.getDevice();

                            if (sDeviceProductId == device.getProductId()) {
                                mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
                                // Clearing the flag before returning stops the attach handler from
                                // starting a second scan while this device is being opened.
                                isRunning = false;
                                // Only the first port of the driver is used.
                                mUsbSerialPort = driver.getPorts().get(0);
                                if (!mUsbManager.hasPermission(device)) {
                                    // Returns at once; the answer comes back to mUsbReceiver,
                                    // which calls openDevice only on a grant.
                                    mUsbManager.requestPermission(device, mPendingIntent);
                                } else {
                                    openDevice();
                                }
                                return;
                            }
                        }
                    }
                    SystemClock.sleep(6000);
                }
            }
        }).start();
    }

    /**
     * Stops scanning, closes the port, cancels retries and stops the reader. With false the
     * receiver stays registered, so a later attach can scan again; with true the receiver and the
     * executor are released for good.
     */
    public void disConnected(boolean isLoginUI) {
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
        if (isLoginUI) {
            unRegisterBroadcastReceiver();
            mExecutor.shutdown();
        }
    }

    /**
     * Tries at once and then every 5 seconds on the timer thread until the port opens. A null
     * connection reports unconnected and waits for the next tick; an exception from open or
     * setParameters is only logged and also waits for the next tick.
     */
    private void openDevice() {
        mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DLog.e(TAG, "打开设备....");
                connection = mUsbManager.openDevice(mUsbSerialPort.getDriver().getDevice());
                if (connection != null){
                    try {
                        mUsbSerialPort.open(connection);
                        // 8 data bits, 1 stop bit, no parity
                        mUsbSerialPort.setParameters(115200, 8, 1, 0);
                        mTimer.cancel();
                        mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);
                        onDeviceStateChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    }
                } else {
                    DLog.e(TAG, "打开设备失败, 请查看设备是否开机?");
                    mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                }
            }
        }, 0, 5000);
    }

    /**
     * Replaces any existing reader with a new one on the freshly opened port.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            DLog.e(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        // With no port, no reader starts and nothing is reported.
        if (mUsbSerialPort != null) {
            DLog.e(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mUsbSerialPort, mListener);
            mExecutor.submit(mSerialIoManager);
            DLog.e(TAG, "与设备DT8836连接成功...");
        }
    }

    private void registerBroadcastReceiver() {
        // Setting the explicit package keeps the permission intent within this app.
        Intent intent = new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName());
        // On Android 12 and later the PendingIntent must be mutable so the system can add the
        // device and permission extras to it.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13 a runtime receiver must declare its export state; a non-exported
        // receiver still gets system USB broadcasts and this app's own permission intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }

    /**
     * Shared by the PendingIntent and the filter; both must use the same string for the permission
     * result to reach mUsbReceiver.
     */
    static String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION";

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.e(TAG, "BroadcastReceiver action: " + action);
            // May be null; the branches below check for that where they use it.
            UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // A denied permission is not requested again; a later attach starts a new scan. A
            // grant without a device extra does nothing.
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                // The platform puts the grant result under the "permission" key
                // (UsbManager.EXTRA_PERMISSION_GRANTED); a missing extra counts as denied.
                if (intent.getBooleanExtra("permission", false)) {
                    if (device != null) {
                        openDevice();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    DLog.e(TAG, "USB device is Attached: ");
                    mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    // isRunning is also false after a successful match, so a timer left from the
                    // last open marks the device as still being opened or read.
                    if (!isRunning && mTimer == null) {
                        conenct();
                    }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                DLog.e(TAG, "USB device is Detached: ");
                // A detach of a different device is ignored; a null device or no open port is
                // treated as this device.
                if (device != null && mUsbSerialPort != null && !device.equals(mUsbSerialPort.getDriver().getDevice())) {
                    return;
                }
                mIBC401BT_Device_USB_Callback.allDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                // Passing false keeps the receiver registered so a later attach can reconnect.
                disConnected(false);
            }
        }
    };



    /**
     * One row per result field, in the order of the getters below; a field's 3-bit value picks the
     * entry, so ph_index 2 gives "7" and sg_index 0 gives "1.005".
     */
    private static String[][] data = {
            {"Norm", "1+", "2+", ">=3+"},/* 0 */
            {"-", "+-", "1+", "2+", ">=3+"},/* 1 */
            {"-", "+-", "1+", "2+", "3+", "4+"},/* 2 */
            {"-", "1+", "2+", "3+"},/* 3 */
            {"-", "1+", "2+", "3+"},/* 4 */
            {"-", "+-", "1+", "2+", "3+"},/* 5 */
            {"-", "+-", "1+", "2+", "3+"},/* 6 */
            {"1.005", "1.010", "1.015", "1.020", "1.025", "1.030"},/* 7 */
            {"-", "+-", "1+", "2+", "3+"},/* 8 */
            {"-", "1+"},/* 9 */
            {"5", "6", "7", "8", "9"},/* 10 */
    };

    /**
     * Each getter indexes its row directly, with no range check.
     */
    public static String getURO(int i) {
        return data[0][i];
    }

    public static String getPRO(int i) {
        return data[1][i];
    }

    public static String getGLU(int i) {
        return data[2][i];
    }

    public static String getKET(int i) {
        return data[3][i];
    }

    public static String getBIL(int i) {
        return data[4][i];
    }

    public static String getBLD(int i) {
        return data[5][i];
    }
    public static String getVC(int i) {
        return data[6][i];
    }

    public static String getSG(int i) {
        return data[7][i];
    }

    public static String getLEU(int i) {
        return data[8][i];
    }

    public static String getNIT(int i) {
        return data[9][i];
    }

    public static String getPH(int i) {
        return data[10][i];
    }


    /**
     * The value arguments arrive in the same order in which parseData reads the fields.
     */
    public interface IBC401BT_Device_USB_Callback {
        void value(String URO,String PRO,String GLU,String KET,String BIL,String BLD,String VC,String SG,String LEU,String NIT,String PH);
        void allDeviceState(int state);
    }
}
