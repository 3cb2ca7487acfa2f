/*
 * Manages one BLE link through the FastBle BleManager singleton and passes received bytes to a
 * protocol handler that subclasses create. A caller picks a target by name or by address, and
 * connect then takes one of three paths: it dials the address directly when scanning is off, it
 * connects to a matching device from the shared static cache, or it starts a scan whose listener
 * re-enters connect once a match appears. The GATT callback then subscribes by indicate or by
 * notify. Every state change goes through connectDeviceState, which starts, resumes or pauses the
 * handler. The flags mDisConnected and mAutoConnect decide whether a failure or a dropped link
 * leads to a reconnect or a full stop.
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
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.brivevia.utils.EncryptUtils;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HFBleDevice implements IOReaderSender {
    public static String TAG = "HFBleDevice";
    /**
     * Devices found by earlier scans, shared by all instances so that a later connect can skip
     * scanning. An entry is appended on each scan match.
     */
    static List<BluetoothDevice> sBleDeviceList = new ArrayList<>();
    /**
     * Holds the last value passed to connectDeviceState and starts as unconnected.
     */
    public int mConnectDeviceState = HFBluetoothConstants.s_DEVICE_UNCONNECTED;
    protected Activity mContext;
    protected BleDevice mBleDevice;
    protected HFBase mHFBase;
    UniversalBluetoothUtil4_2 mUniversalBluetoothUtil4_2;
    /**
     * Set by disConnected to mark a stop the caller asked for. connect, onConnectSuccess, the
     * subscribe-success callbacks and the reconnect branches all check it, so no new link starts
     * after a stop. connectName and connectAddress clear it.
     */
    volatile boolean mDisConnected = false;
    volatile boolean mAutoConnect = false;
    /**
     * Target of a running scan. connect sets it just before scanning, and the scan listener clears
     * it once it finds a match.
     */
    volatile String mScanAddress = null;
    volatile String mScanName = null;
    /**
     * When false, connect skips both the cache and the scan and dials the address directly, so a
     * request that gives only a name fails at once.
     */
    volatile boolean mScan = true;
    /**
     * Static, so the BleManager setup runs once per process no matter how many instances are
     * built.
     */
    private static volatile boolean sInit = false;

    public HFBleDevice(Activity activity) {
        super();
        TAG = getClass().getSimpleName();
        mContext = activity;
        // initBLE is itself synchronized on this instance; the static sInit check is what stops a
        // second setup.
        synchronized (this) {
            initBLE(mContext.getApplication());
        }
        EncryptUtils.init(mContext);
    }

    private void stopScan() {
        if (mUniversalBluetoothUtil4_2 != null) {
            mUniversalBluetoothUtil4_2.stopScanLeDevice();
            mUniversalBluetoothUtil4_2 = null;
        }
    }

    /**
     * A non-null scanner also serves as the marker for a scan in progress: connect returns early
     * while it exists, and stopScan sets it back to null.
     */
    private void startScan() {
        if (mUniversalBluetoothUtil4_2 == null) {
            mUniversalBluetoothUtil4_2 = new UniversalBluetoothUtil4_2(mLeScanListenter);
            mUniversalBluetoothUtil4_2.startScanLeDevice();
        }
    }

    /**
     * Sets a 20000 ms connect timeout and a 5000 ms operation timeout, and installs a scan rule
     * whose scan timeout is 0.
     */
    synchronized void initBLE(Application application) {
        if (sInit) return;
        if (!sInit) sInit = true;
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .setConnectOverTime(20 * 1000)
                .setOperateTimeout(5 * 1000);
        BleScanRuleConfig mScanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(mScanRuleConfig);
    }


    public void setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
    }

    public void setScan(boolean scan) {
        mScan = scan;
    }

    /**
     * Clears any earlier stop flag and any pending scan target before a fresh connect by name.
     */
    public synchronized void connectName(String nameOfBT) {
        mDisConnected = false;
        mScanName = null;
        mScanAddress = null;
        connect(nameOfBT, null);
    }

    @Deprecated
    public synchronized void connect(String addressOfBT) {
        //兼容旧的接口
        connectAddress(addressOfBT);
    }

    public synchronized void connectAddress(String addressOfBT) {
        mDisConnected = false;
        mScanName = null;
        mScanAddress = null;
        connect(null, addressOfBT);
    }

    /**
     * The body runs on the UI thread, so the work happens after this method returns. Calls made
     * from scan or GATT callbacks are queued the same way.
     */
    private synchronized void connect(final String nameOfBT, final String addressOfBT) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String temp = "sBleDeviceList.size(): " + sBleDeviceList.size() + " nameOfBt: " + nameOfBT + " addressOfBt: " + addressOfBT;
                BleLog.e(TAG, temp);

                // There is nothing to look for when both the name and the address are empty or
                // only whitespace.
                if ((TextUtils.isEmpty(nameOfBT) || TextUtils.isEmpty(nameOfBT.trim()))
                        && (TextUtils.isEmpty(addressOfBT) || TextUtils.isEmpty(addressOfBT.trim()))) return;
                // A scan that is already running calls back into connect when it finds a match, so
                // a second request is dropped.
                if (mUniversalBluetoothUtil4_2 != null) return;
                if (mDisConnected) return;

                //直接连接
                if (!mScan) {
                    if (!TextUtils.isEmpty(addressOfBT)) {
                        connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
                        BleManager.getInstance().connect(addressOfBT, mBleGattCallback);
                    } else {
                        connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
                    }
                    return;
                }
                //扫描再连接
                mScanName = nameOfBT;
                mScanAddress = addressOfBT;

                // Name matching is a substring test: a requested name of "ABC" matches a cached
                // device named "ABC-01". Address matching needs exact equality, and the name wins
                // when both are given.
                for (BluetoothDevice device : sBleDeviceList) {
                    if (!TextUtils.isEmpty(mScanName)) {
                        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains(mScanName)) {
                            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
                            BleManager.getInstance().connect(device.getAddress(), mBleGattCallback);
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(mScanAddress) && !TextUtils.isEmpty(device.getAddress()) && device.getAddress().equals(mScanAddress)) {
                            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
                            BleManager.getInstance().connect(device.getAddress(), mBleGattCallback);
                            return;
                        }
                    }
                }
                // No cached device matched, so a scan starts. The state is set to connecting right
                // away, which pauses any existing handler while the scan runs.
                startScan();
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
            }
        });
    }

    private BleDevice buildBleDevice(String addressOfBT) {
        return new BleDevice(BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(addressOfBT), 0, null, 0);
    }


    /**
     * Stops the scan, ends both the notify and the indicate subscription on the current service
     * and characteristic, and then drops the link. The disconnected state is reported here only
     * under auto-connect; in other cases the state is left to the GATT callbacks.
     */
    private void disconnect() {
        stopScan();
        BleManager.getInstance().stopNotify(mBleDevice, returnUUID_SERVICE(), returnUUID_NOTIFY_CCHARACTERISTIC());
        BleManager.getInstance().stopIndicate(mBleDevice, returnUUID_SERVICE(), returnUUID_NOTIFY_CCHARACTERISTIC());
        BleManager.getInstance().mx_Disconnect(mBleDevice);
        if (mAutoConnect) {
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        }
        // Cleared last because the stop calls above still need the device.
        mBleDevice = null;
    }

    /**
     * Marks the stop as one the caller asked for before tearing down, so the GATT callbacks that
     * follow do not reconnect.
     */
    public void disConnected() {
        mDisConnected = true;
        disconnect();
    }

    /**
     * After disconnecting, stops the handler and drops it, so a later connect builds a new one
     * through createHFBase.
     */
    public void release() {
        disConnected();
        if (mHFBase != null) {
            mHFBase.toStop();
            mHFBase = null;
        }
    }

    /**
     * Does nothing until onConnectSuccess has stored mBleDevice, and nothing again once disconnect
     * clears it. A failed write only reaches the write callback's log.
     */
    protected void toWrite(byte[] datas) {
        if (mBleDevice != null) {
            if (null != datas) {
                BleManager.getInstance().
                        write(mBleDevice,
                                returnUUID_SERVICE(),
                                returnUUID_WRITE_CHARACTERISTIC(),
                                datas,
                                mBleWriteCallback);
            }
        }
    }

    /**
     * Converts the text to bytes with the platform default charset.
     */
    protected void toWrite(String data) {
        if (!TextUtils.isEmpty(data)) {
            toWrite(data.getBytes());
        }
    }

    protected void connectDeviceState(int connectDeviceState) {
        mConnectDeviceState = connectDeviceState;
        // states 2 and 9 start or resume the data handler, all others pause it
        if (connectDeviceState == HFBluetoothConstants.s_DEVICE_CONNECTED ||
                connectDeviceState == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                ) {
            // The first connected state builds the handler through createHFBase and starts it, and
            // later connected states resume it. With the base createHFBase, which returns null,
            // nothing is started.
            if (mHFBase == null) {
                mHFBase = createHFBase();
                if (null != mHFBase) mHFBase.toStart();
            } else {
                mHFBase.toContinue();
            }
        } else {
            if (mHFBase != null) {
                mHFBase.toPause();
            }
        }
    }

    /**
     * Lets the handler choose indicate over notify; with no handler, notify is used.
     */
    boolean returnIndicateCallback() {
        if (null != mHFBase) {
            return mHFBase.getIndicateCallback();
        }
        return false;
    }

    protected String returnUUID_SERVICE() {
        if (null == mHFBase) {
            // Default UUIDs used while no handler exists. The notify default and the write default
            // name the same characteristic.
            return "0000ff12-0000-1000-8000-00805f9b34fb";
        } else {
            return mHFBase.getUUID_SERVICE();
        }
    }

    protected String returnUUID_NOTIFY_CCHARACTERISTIC() {
        if (null == mHFBase) {
            return "0000ff02-0000-1000-8000-00805f9b34fb";
        } else {
            return mHFBase.getUUID_NOTIFY_CHARACTERISTIC();
        }
    }

    protected String returnUUID_WRITE_CHARACTERISTIC() {
        if (null == mHFBase) {
            return "0000ff02-0000-1000-8000-00805f9b34fb";
        } else {
            return mHFBase.getUUID_WRITE_CHARACTERISTIC();
        }
    }

    /**
     * Bytes from indicate or notify go to the handler and are dropped when there is no handler.
     */
    protected void receiverData(byte[] newData) {
        if (null != mHFBase) {
            mHFBase.toAdd(newData);
        }
    }

    /**
     * Formats the value in the default locale with exactly len fraction digits. For example, 1.25
     * with len 1 gives "1.3" when rounding up and "1.2" with floor, and with floor -1.25 gives
     * "-1.3".
     */
    public static String stringDoubleValueWithModeAndDigit(double value, boolean roundUp, int len) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (roundUp) {
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            numberFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        numberFormat.setMinimumFractionDigits(len);
        numberFormat.setMaximumFractionDigits(len);
        return numberFormat.format(value);
    }


    @Override
    public int toRead(byte[] data) {
        // Reports zero bytes read every time; incoming data arrives through the indicate and
        // notify callbacks instead.
        return 0;
    }

    @Override
    public void toSend(byte[] data) {
        // Sends the handler's output to the write characteristic.
        toWrite(data);
    }

    /**
     * Subclasses return their handler here. It is called on a connected state whenever no handler
     * exists, so once after each release.
     */
    protected HFBase createHFBase() {
        return null;
    }

    /**
     * Receives scan results. A match clears the target, stops the scan, caches the device and
     * re-enters connect, which then finds the device in the cache and dials it.
     */
    LeScanListenter mLeScanListenter = new LeScanListenter() {
        @Override
        public void onLeScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            String address = device.getAddress();
            String temp = " \n  Name: " + name + "  Mac: " + address + "  Rssi: " + rssi;
            BleLog.e(temp);
            // Devices without a name are skipped unless an address is being searched for.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(mScanAddress)) return;
            // With no target set, a scan result is of no interest.
            if (TextUtils.isEmpty(mScanName) && TextUtils.isEmpty(mScanAddress))
                return;
            if (!TextUtils.isEmpty(mScanName) && !TextUtils.isEmpty(name) && name.contains(mScanName)) {
                mScanName = null;
                mScanAddress = null;
                stopScan();
                sBleDeviceList.add(device);
                connect(name, null);
            } else if (!TextUtils.isEmpty(mScanAddress) && mScanAddress.equals(address)) {
                mScanName = null;
                mScanAddress = null;
                stopScan();
                sBleDeviceList.add(device);
                connect(null, address);
            }
        }

        @Override
        public void onLeScanCompleted(boolean isTimeout) {
            // On a timeout, either retries the same target under auto-connect, where connect
            // starts a new scan because this one has stopped, or reports the connection as failed.
            if (isTimeout) {
                stopScan();
                if (mAutoConnect)
                    connect(mScanName, mScanAddress);
                else
                    connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
            }
        }
    };

    /**
     * Receives lifecycle callbacks for the links started by BleManager.connect.
     */
    BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            if (null!=mBleDevice){
                String temp = String.format("****onStartConnect: %s ****", mBleDevice.getMac());
                DLog.e(TAG, temp);
            }
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // Reports the failure first. Then, under auto-connect with no requested stop, it tears
            // down and retries the same address; otherwise it marks a stop so nothing else
            // reconnects.
            String temp = String.format("***onConnectFail: %s ****", exception.getDescription());
            DLog.e(TAG, temp);
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
            if (mAutoConnect && !mDisConnected) {
                disconnect();
                connect(null, bleDevice.getMac());
            } else {
                disConnected();
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            String temp = String.format("****onConnectSuccess:%s %s ****", gatt.getDevice().getName(), bleDevice.getMac());
            DLog.e(TAG, temp);
            // Stored before the stop check so that disConnected can close this link if a stop
            // arrived while it was connecting.
            mBleDevice = bleDevice;
            if (mDisConnected) {
                DLog.e(TAG, "onConnectSuccess----->mDisConnected: " + mDisConnected);
                disConnected();
                return;
            }
            // The connected state creates or resumes the handler first, so its UUIDs and its
            // choice of indicate are in place for the subscription below.
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);
            if (returnIndicateCallback())
                BleManager.getInstance().indicate(mBleDevice, returnUUID_SERVICE(), returnUUID_NOTIFY_CCHARACTERISTIC(), mBleIndicateCallback);
            else
                BleManager.getInstance().notify(mBleDevice, returnUUID_SERVICE(), returnUUID_NOTIFY_CCHARACTERISTIC(), mBleNotifyCallback);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
            String temp = String.format("mDisConnected:%b isActiveDisConnected:%b", mDisConnected, isActiveDisConnected);
            DLog.e(TAG, temp);
            // Reconnects only after a drop nobody asked for: the caller has not called
            // disConnected, the disconnect was not active, and auto-connect is on.
            if (!mDisConnected && !isActiveDisConnected && mAutoConnect) {
                DLog.e(TAG, "=============================>开始重新链接");
                disconnect();
                connect(null, bleDevice.getMac());
            }
        }
    };

    BleIndicateCallback mBleIndicateCallback = new BleIndicateCallback() {
        @Override
        public void onIndicateSuccess() {
            // A stop that arrived during subscribing keeps the state from moving to notify
            // success.
            if (!mDisConnected)
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
        }

        @Override
        public void onIndicateFailure(BleException exception) {
            String reason = exception.getDescription();
            String temp = "onNotifyFailure: " + reason;
            DLog.e(TAG, temp);
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            receiverData(data);
        }
    };

    BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            // Same guard as on the indicate path, so a stopped link does not resume the handler.
            if (!mDisConnected)
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            String reason = exception.getDescription();
            String temp = "onNotifyFailure: " + reason;
            DLog.e(TAG, temp);
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            receiverData(data);
        }
    };

    BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
            String temp = "onWriteFailure： " + exception.getDescription();
            DLog.e(TAG, temp);
        }
    };


}
