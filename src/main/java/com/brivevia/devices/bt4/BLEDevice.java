/*
 * Wraps the FastBLE BleManager for one BLE device at a time. connect() starts a connection by
 * address, and the gatt callback retries on failure and reconnects after a disconnect unless
 * disConnected() was requested. On success it enables notifications on the service and
 * characteristic that subclasses supply through the return* overrides. Notified data goes to
 * parserReceiverData as an ASCII string, a hex string, or raw bytes; raw bytes are queued as
 * unsigned ints for getData, which a subclass thread can call. connectDeviceState is where the
 * state and mPause change: the pause lifts only after notify succeeds, and writes are sent only
 * then.
 */
package com.brivevia.devices.bt4;

import android.app.Activity;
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

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.LinkedBlockingQueue;

public class BLEDevice {

    /**
     * Static, so BleManager is set up once per process, using the application of the first
     * instance's activity.
     */
    private static boolean sIsInit;
    protected String TAG = "BLEDevice";
    private LinkedBlockingQueue<Integer> mBufferQueue = new LinkedBlockingQueue<>();
    /**
     * Set by disConnected() and cleared by connect(). It stops the callbacks from reconnecting and
     * lets connect() start again even when the state is not unconnected.
     */
    private boolean disConnected = false;

    protected boolean mReceivedData;
    protected int mDeviceConnectState = HFBluetoothConstants.s_DEVICE_UNCONNECTED;
    protected Thread mDataThread;
    protected boolean mStop;
    protected boolean mPause;
    protected Activity mActivity;
    protected BleDevice mBleDevice;
    private String mBtAddress;
    private BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            DLog.e(TAG, String.format("******************onStartConnect: %s ******************", mBtAddress));
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            DLog.e(TAG, String.format("******************onConnectFail******************"));
            // A failure while still connecting reports failed and retries the same address at
            // once; in any other case it settles as unconnected.
            if (!disConnected && mDeviceConnectState == HFBluetoothConstants.s_DEVICE_CONNECTING) {
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
                BleManager.getInstance().connect(mBtAddress, mBleGattCallback);
            } else {
                connectDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            DLog.e(TAG, String.format("******************onConnectSuccess:%s %s ******************", gatt.getDevice().getName(), bleDevice.getMac()));
            // A connection that completes after disConnected() was called is dropped at once
            // instead of being kept.
            if (disConnected) {
                BleManager.getInstance().disconnect(bleDevice);
            } else {
                mBleDevice = bleDevice;
                connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);
                BleManager.getInstance().notify(
                        mBleDevice,
                        returnUUID_SERVICE(),
                        returnUUID_NOTIFY_CCHARACTERISTIC(),
                        mBleNotifyCallback);
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            DLog.e(TAG, "******************onDisConnected******************");
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
            // Any disconnect the caller did not request leads to a reconnect attempt to the stored
            // address.
            if (!disConnected) {
                BleManager.getInstance().connect(mBtAddress, mBleGattCallback);
            }
        }
    };
    protected BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {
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
            // With the defaults, returnHexData true and ASCII false, data goes out as hex text to
            // the String overload, which is empty here. Only a subclass that returns false from
            // returnHexData reaches the byte overload and the queue.
            if (returnHexData()) {
                if (returnIsParserDataWithASCII()) {
                    parserReceiverData(new String(data));
                } else {
                    parserReceiverData(HexUtil.formatHexString(data, returnParserDataIsAddSpace()));
                }
            } else {
                parserReceiverData(data);
            }
        }
    };
    private BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
            DLog.e(TAG, "onWriteFailure： " + exception.getDescription());
        }
    };

    /**
     * Starts paused and stopped. TAG takes the subclass's simple name so logs show the concrete
     * device class.
     */
    public BLEDevice(Activity activity) {
        TAG = getClass().getSimpleName();
        mPause = true;
        mStop = true;
        mActivity = activity;
        if (!sIsInit) {
            sIsInit = true;
            initBLE();
        }
    }

    private synchronized void initBLE() {
        // 初始化蓝牙模块
        BleManager.getInstance().init(mActivity.getApplication());
        // The connect timeout is 10000 ms and the operation timeout 5000 ms.
        BleManager.getInstance()
                // 设置连接超时时间
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        // 设置扫描规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    public synchronized void connect(String btAddress) {
        // Ignored while connecting or connected unless disConnected() was called first. The queue
        // is cleared so bytes from an earlier link are not read as new data.
        if (mDeviceConnectState == HFBluetoothConstants.s_DEVICE_UNCONNECTED || disConnected) {
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
            disConnected = false;
            mBtAddress = btAddress;
            if (mBufferQueue != null) {
                mBufferQueue.clear();
            }
            BleManager.getInstance().connect(btAddress, mBleGattCallback);
        }
    }

    /**
     * The flag is set before disconnecting so the callbacks this triggers do not start a
     * reconnect; the device and address are then cleared.
     */
    public void disConnected() {
        disConnected = true;
        mReceivedData = false;
        mPause = true;
        connectDeviceState(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
        if (mBleDevice != null || mBtAddress != null) {
            BleManager.getInstance().stopNotify(
                    mBleDevice,
                    returnUUID_SERVICE(),
                    returnUUID_NOTIFY_CCHARACTERISTIC());
            BleManager.getInstance().disconnect(mBleDevice);
        }
        mBleDevice = null;
        mBtAddress = null;
    }

    /**
     * Interrupting the data thread ends a take() blocked inside getData, which then returns 0.
     */
    public void release() {
        mStop = true;
        mPause = true;
        disConnected();
        if (mBufferQueue != null) {
            mBufferQueue.clear();
        }
        if (mDataThread != null) {
            mDataThread.interrupt();
        }
    }

    public void toWrite(byte[] data) {
        if (mBleDevice != null && data != null) {
            // Writes are dropped without any callback unless notify has succeeded and the device
            // is not paused.
            if (mDeviceConnectState == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS && !mPause) {
                BleManager.getInstance().write(
                        mBleDevice,
                        returnUUID_SERVICE(),
                        returnUUID_WRITE_CHARACTERISTIC(),
                        data,
                        mBleWriteCallback);
            }
        }
    }

    protected void toWrite(String data) {
        if (!TextUtils.isEmpty(data)) {
            toWrite(data.getBytes());
        }
    }

    public String returnUUID_SERVICE() {
        return "";
    }

    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "";
    }

    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "";
    }

    public boolean returnHexData() {
        return true;
    }

    public void parserReceiverData(String dataAsciiValue) {
    }

    public boolean returnParserDataIsAddSpace() {
        return false;
    }

    public boolean returnIsParserDataWithASCII() {
        return false;
    }

    public void parserReceiverData(byte[] data) {
        add(data);
    }

    /**
     * Every state other than notify success pauses and resets mReceivedData. Notify success clears
     * the queue before unpausing, so only bytes that arrive after notifications are enabled are
     * queued.
     */
    public void connectDeviceState(int connectState) {
        if (connectState == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            if (mBufferQueue != null) {
                mBufferQueue.clear();
            }
            mPause = false;
        } else {
            mPause = true;
            mReceivedData = false;
        }
        mDeviceConnectState = connectState;
    }

    /**
     * Bytes are dropped while paused. The queue has no capacity bound, so put does not wait for a
     * consumer.
     */
    protected void add(byte[] buffer) {
        if (mPause) {
            return;
        }
        for (byte b : buffer) {
            try {
                mBufferQueue.put(toUnsignedInt(b));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns 0 when paused or interrupted; otherwise it blocks until a byte is queued.
     */
    protected int getData() {
        if (mPause) {
            return 0;
        }
        int data = 0;
        try {
            data = mBufferQueue.take().intValue();
        } catch (Exception e) {

        }
        return data;
    }

    protected int getBufferQueueSize() {
        return mBufferQueue.size();
    }

    private int toUnsignedInt(byte buffer) {
        // byte 转为 0~255 的无符号 int
        return buffer & 0xFF;
    }

    /**
     * Uses the default locale, so grouping and separators vary; 1234.5 gives "1,234.5" in a US
     * locale. With bits 1, the value 1.25 gives "1.3" when isAutoAccuracy is true (HALF_UP) and
     * "1.2" when false (FLOOR); under FLOOR, -1.25 gives "-1.3".
     */
    public static String stringDoubleValueWithModeAndDigit(double value, boolean isAutoAccuracy, int bits) {
        NumberFormat nf = NumberFormat.getInstance();
        if (isAutoAccuracy) {
            nf.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            nf.setRoundingMode(RoundingMode.FLOOR);
        }
        nf.setMinimumFractionDigits(bits);
        nf.setMaximumFractionDigits(bits);
        return nf.format(value);
    }
}
