/*
 * Connects to one Bluetooth LE peripheral by MAC address, feeds its notification bytes into an
 * HFBase and sends writes the other way. connect(String) reuses a device already in the static
 * list or starts a UniversalBluetoothUtil4_2 scan whose listener matches the MAC, and the FastBle
 * GATT callback then reports state and enables notifications. Every state change goes through
 * connectDeviceState, which creates, starts, continues or pauses the HFBase; once the HFBase
 * exists it supplies the service and characteristic UUIDs. mDisConnected and mAutoConnect together
 * decide whether a failed or dropped link is retried or a late result is thrown away, and
 * disConnected() and release() end a session.
 */
package com.brivevia.devices.bt4;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.brivevia.devices.HFBluetoothConstants;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HFBleDevice2 implements IOReaderSender {

    public static String TAG = "HFBleDevice";

    /**
     * Called for each characteristic notification; the bytes are dropped while no HFBase exists,
     * that is before the first connected state or after release().
     */
    protected void receiverData(byte[] output) {
        if (mHFBase != null) {
            mHFBase.toAdd(output);
        }
    }


    /**
     * Created lazily by connectDeviceState on the first connected state and cleared by release();
     * while it is null, default UUIDs are used and incoming data is discarded.
     */
    protected HFBase mHFBase;


    /**
     * True once a notification has arrived on the current link; reset by disConnected() and by any
     * state other than the two connected ones.
     */
    protected boolean mReceivedData;


    /**
     * Process-wide flag, so the BleManager singleton is configured only once however many
     * instances are built.
     */
    private volatile static boolean sInit = false;

    protected BleDevice mBleDevice;

    /**
     * MAC the running scan is looking for; set by connect(String) and cleared on the first
     * matching result.
     */
    volatile String mScanAddress;

    /**
     * Shared by all instances and only ever appended to, so a MAC found once is connected directly
     * on later connect(String) calls without scanning.
     */
    static List<BleDevice> sBleDeviceList = new ArrayList();

    synchronized void initBLE(Application app) {
        if (sInit) return;
        if (!sInit) {
            sInit = true;
        }
        // Connect attempts time out after 20 s and single GATT operations after 5 s.
        BleManager.getInstance().init(app);
        BleManager.getInstance()
                .setConnectOverTime(20 * 1000)
                .setOperateTimeout(5000);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(0)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Returns null here; connectDeviceState calls this once per session and calls toStart() on the
     * result.
     */
    protected HFBase createHFBase() {
        return null;
    }


    /**
     * Set by disConnected() and cleared by connect(String); while it is true, connect(BleDevice)
     * refuses and the GATT callbacks drop late connects instead of retrying.
     */
    volatile boolean mDisConnected = false;


    volatile boolean mAutoConnect = false;

    /**
     * 是否自动重连
     *
     * @param autoConnect
     */
    public void setAutoConnect(boolean autoConnect) {
        this.mAutoConnect = autoConnect;
    }

    /**
     * Blank addresses are ignored, and so is a call made while a scanner object still exists.
     */
    public synchronized void connect(String address) {
        if (TextUtils.isEmpty(address.trim())) {
            return;
        }
        if (mUniversalBluetoothUtil4_2 != null) {
            return;
        }
        mDisConnected = false;
        this.mScanAddress = address;
        // A device found by an earlier scan is connected directly and the scan is skipped.
        for (BleDevice em : sBleDeviceList) {
            if (em.getMac().equals(mScanAddress)) {
                connect(em);
                return;
            }
        }
        // Otherwise the scan listener below picks the device out of the results by MAC.
        startScan();

        connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
    }

    /**
     * Set by startScan() and cleared by stopScan().
     */
    UniversalBluetoothUtil4_2 mUniversalBluetoothUtil4_2 = null;


    LeScanListenter mLeScanListenter = new LeScanListenter() {
        @Override
        public void onLeScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            String mac = device.getAddress();
            // Every result is logged, non-matching devices included, both as text with U+FFFD
            // replacement characters stripped and as hex.
            BleLog.e(" \n  " +
                    "Name: " + name +
                    "  Mac: " + mac +
                    "  Rssi: " + rssi +
                    "  ScanRecordString:" + new String(scanRecord, StandardCharsets.UTF_8).replaceAll("\ufffd", "").trim() +
                    "  ScanRecord: " + HexUtil.formatHexString(scanRecord, true));

            // A null target means nothing is being looked for, so the result is only logged.
            if (mScanAddress == null) return;
            // 过滤自己需要的, 停止扫描, 开始连接
            if (mScanAddress.equals(mac)) {
                // Cleared first, so repeated advertisements from the same device that arrive
                // before the scan stops don't start a second connection.
                mScanAddress = null;
                stopScan();
                BleDevice bleDevice = new BleDevice(BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac), rssi, scanRecord, 0L);
                // Cached so that later connect(String) calls for this MAC skip the scan.
                sBleDeviceList.add(bleDevice);
                connect(bleDevice);
            }
        }

        @Override
        public void onLeScanCompleted(boolean b) {
            // False is what stopScanLeDevice reports; in that case this reports a failed
            // connection and releases.
            if (!b) {
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
                release();
            }
        }
    };

    /**
     * Nulling the scanner lets the next connect(String) or startScan() begin a new scan.
     */
    private void stopScan() {
        if (mUniversalBluetoothUtil4_2 != null) {
            mUniversalBluetoothUtil4_2.stopScanLeDevice();
            mUniversalBluetoothUtil4_2 = null;
        }
    }

    private void startScan() {
        // Keeps it to at most one scan at a time.
        if (mUniversalBluetoothUtil4_2 != null) return;
        mUniversalBluetoothUtil4_2 = new UniversalBluetoothUtil4_2(mLeScanListenter);
        mUniversalBluetoothUtil4_2.startScanLeDevice();
    }

    BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            if (mBleDevice != null)
                DLog.e(TAG, String.format("****onStartConnect: %s ****", mBleDevice.getMac()));
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {

            DLog.e(TAG, String.format("***onConnectFail: %s ****", exception.getDescription()));
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);

            if (mAutoConnect) {
                // A connect that fails after disConnected() or release() is not retried.
                if (mDisConnected) return;
                // Tears down the failed attempt, which sets mDisConnected, then clears the flag
                // again so that connect(bleDevice) is not refused and retries the same device.
                disConnected();
                mDisConnected = false;
                connect(bleDevice);
            } else {
                // Without auto-connect a failure ends the session and drops the HFBase.
                release();
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            DLog.e(TAG, String.format("****onConnectSuccess:%s %s ****", gatt.getDevice().getName(), bleDevice.getMac()));
            // A link that completes after disConnected() or release() is dropped at once.
            if (mDisConnected) {
                BleManager.getInstance().mx_Disconnect(bleDevice);
                return;
            }

            mBleDevice = bleDevice;


            // Reported before notify() so that the HFBase already exists and its UUIDs, not the
            // defaults, pick the service and notify characteristic.
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);

            BleManager.getInstance().notify(
                    mBleDevice,
                    returnUUID_SERVICE(),
                    returnUUID_NOTIFY_CCHARACTERISTIC(),
                    mBleNotifyCallback);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            DLog.e(TAG, "****onDisConnected****: " + isActiveDisConnected);
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);

            DLog.e(TAG, String.format("mDisConnected:%b isActiveDisConnected:%b", mDisConnected, isActiveDisConnected));

            // Retries only when neither disConnected() nor the library started the drop and
            // auto-connect is on; disConnected() clears state and mBleDevice, then the flag is
            // reset so connect(device) goes through.
            if (!mDisConnected && !isActiveDisConnected && mAutoConnect) {
                DLog.e(TAG, "=============================>开始重新链接");
                disConnected();
                mDisConnected = false;
                connect(device);
            }
        }
    };


    /**
     * Refused after disConnected() or release() until connect(String) resets the flag.
     */
    private synchronized void connect(BleDevice bleDevice) {

        if (mDisConnected) {
            return;
        }

        connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);

        mDisConnected = false;

        mBleDevice = bleDevice;
        BleManager.getInstance().connect(mBleDevice, mBleGattCallback);
    }

    private BleDevice buildBleDevice(String address) {
        return new BleDevice(BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(address), 0, null, 0);
    }

    /**
     * Ends the link but keeps the HFBase; setting mDisConnected makes pending connect callbacks
     * drop their result and stops onDisConnected from retrying.
     */
    public void disConnected() {
        stopScan();
        mReceivedData = false;
        mDisConnected = true;
        BleManager.getInstance().stopNotify(mBleDevice, returnUUID_SERVICE(), returnUUID_NOTIFY_CCHARACTERISTIC());
        BleManager.getInstance().mx_Disconnect(mBleDevice);
        if (mAutoConnect) {
            // The DISCONNECTED state, which pauses the HFBase, is reported from here only when
            // auto-connect is on.
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        }


        // With the device cleared, toWrite() ignores any further writes.
        mBleDevice = null;
    }

    /**
     * Unlike disConnected(), this also stops and drops the HFBase, so the next connected state
     * builds a fresh one through createHFBase().
     */
    public void release() {
        disConnected();
        if (mHFBase != null) {
            mHFBase.toStop();
            mHFBase = null;
        }
    }


    BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            DLog.e(TAG, "onNotifyFailure: " + exception.getDescription());
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            mReceivedData = true;
            receiverData(data);
        }
    };


    BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
            DLog.e(TAG, "onWriteFailure： " + exception.getDescription());
        }
    };

    protected void toWrite(byte[] by) {
        // Writes are dropped silently when no device is set or the data is null, and write
        // failures only reach the log.
        if (mBleDevice == null || by == null) return;
        BleManager.getInstance().write(
                mBleDevice,
                returnUUID_SERVICE(),
                returnUUID_WRITE_CHARACTERISTIC(),
                by,
                mBleWriteCallback);
    }

    protected void toWrite(String text) {
        if (TextUtils.isEmpty(text)) return;
        // Encoded with the platform default charset, which is UTF-8 on Android.
        toWrite(text.getBytes());
    }

    /**
     * A successful link reports CONNECTED and then, once notifications are on,
     * CONNECTED_AND_NOTIFY_SUCCESS, so the first call creates and starts the HFBase and the second
     * only continues it. Every other state clears mReceivedData and pauses an existing HFBase.
     */
    protected void connectDeviceState(int state) {
        switch (state) {
            // 9: 通知已开启, 2: 连接成功
            case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS:
            case HFBluetoothConstants.s_DEVICE_CONNECTED:
                if (mHFBase == null) {
                    mHFBase = createHFBase();
                    mHFBase.toStart();
                } else {
                    mHFBase.toContinue();
                }
                break;
            default:
                mReceivedData = false;
                if (mHFBase != null) {
                    mHFBase.toPause();
                }
                break;
        }
    }


    /**
     * Default service UUID, used until an HFBase exists; after that the HFBase chooses it.
     */
    String returnUUID_SERVICE() {
        String uuid = "0000ff12-0000-1000-8000-00805f9b34fb";
        if (mHFBase != null) {
            uuid = mHFBase.getUUID_SERVICE();
        }
        return uuid;
    }


    String returnUUID_NOTIFY_CCHARACTERISTIC() {
        // Notify and write share the same default, so before an HFBase exists both operations
        // target one characteristic.
        String uuid = "0000ff02-0000-1000-8000-00805f9b34fb";
        if (mHFBase != null) {
            uuid = mHFBase.getUUID_NOTIFY_CHARACTERISTIC();
        }
        return uuid;
    }


    String returnUUID_WRITE_CHARACTERISTIC() {
        String uuid = "0000ff02-0000-1000-8000-00805f9b34fb";
        if (mHFBase != null) {
            uuid = mHFBase.getUUID_WRITE_CHARACTERISTIC();
        }
        return uuid;
    }

    /**
     * Formats with exactly digit decimals in the default locale, grouping included; for example,
     * 1.256 with 2 digits gives "1.26" with rounding up and "1.25" without, and FLOOR turns -1.251
     * into "-1.26".
     */
    public static String stringDoubleValueWithModeAndDigit(double value, boolean roundingUp, int digit) {
        NumberFormat format = NumberFormat.getInstance();
        if (roundingUp) {
            format.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            format.setRoundingMode(RoundingMode.FLOOR);
        }

        format.setMinimumFractionDigits(digit);
        format.setMaximumFractionDigits(digit);

        return format.format(value);
    }

    @Override
    public int toRead(byte[] input) {
        return 0;
    }

    public HFBleDevice2(Activity activity) {
        // TAG is static, so every instance logs under the class name of the most recently
        // constructed instance.
        TAG = getClass().getSimpleName();

        synchronized (HFBleDevice2.this) {
            initBLE(activity.getApplication());
        }
    }

    @Override
    public void toSend(byte[] data) {
        toWrite(data);
    }
}
