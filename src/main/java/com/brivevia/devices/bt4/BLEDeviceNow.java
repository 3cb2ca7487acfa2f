/*
 * Manages one BLE peripheral connection through the BleManager singleton and turns notified bytes
 * into a blocking queue of unsigned ints for a reader thread. Construction with an Activity
 * initialises the shared manager when the static flag is still false. connect starts a GATT
 * connection, and its callback then enables notifications. Within this class, only the
 * notify-success state clears the queue and lifts mPause. While paused, add drops bytes, getData
 * returns 0 at once and toWrite sends nothing. Subclasses supply the UUIDs and choose, through the
 * return* hooks, whether notifications arrive as hex text, ASCII text or raw bytes.
 */
package com.brivevia.devices.bt4;

import android.app.Activity;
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
import com.galdadex.library.IOReaderSender;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressWarnings("unused")
public class BLEDeviceNow implements IOReaderSender {
    /**
     * The Activity constructor replaces this with the runtime subclass's simple name; the no-arg
     * constructor keeps the literal.
     */
    protected String TAG = "BLEDeviceNow";

    /**
     * Static, so it is shared by all instances; once it is set, later Activity constructors skip
     * initBLE.
     */
    private volatile static boolean sInit;
    protected Activity mActivity;
    protected BleDevice mBleDevice;

    /**
     * Set on each notification and cleared by disconnect and by any state other than notify
     * success.
     */
    protected boolean mReceivedData;

    protected Thread mDataThread;
    /**
     * Holds each received byte as an int from 0 to 255; it is created without a capacity, so put
     * does not block.
     */
    LinkedBlockingQueue<Integer> mBufferQueue = new LinkedBlockingQueue<>();

    // ******************** receive + state ****************

    private boolean mDisConnected = false;
    /**
     * When false, connect failures are not retried and disConnected does not report the
     * disconnected state.
     */
    private boolean mAutoConnect = true;

    /**
     * While true, incoming bytes are dropped, reads return 0 and writes are ignored.
     */
    protected boolean mPause;
    protected boolean mStop;

    // ******************** Construct *******************************
    public BLEDeviceNow() {

    }

    /**
     * Starts paused and stopped; the no-arg constructor leaves both flags false and never
     * initialises BleManager.
     */
    public BLEDeviceNow(Activity activity) {
        TAG = this.getClass().getSimpleName();
        mPause = true;
        mStop = true;
        mActivity = activity;
        synchronized (this) {
            if (!sInit) {
                sInit = true;
                initBLE(mActivity);
            }
        }
    }

    @SuppressWarnings("unused")
    private synchronized void initBLE(Activity activity) {
        // Initialised with the Application rather than the Activity passed in.
        BleManager.getInstance().init(activity.getApplication());
        BleManager.getInstance()
                .setConnectOverTime(15000)
                .setOperateTimeout(5000);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(true)
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    // ******************** connect release *******************************
    public void setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
    }

    public synchronized void connect(String mac) {
        connect(buildBleDevice(mac));
    }

    public synchronized void connect(BleDevice device) {
        connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        // Cleared before connecting so that the callbacks treat the attempt as wanted and may
        // retry on failure.
        mDisConnected = false;
        mBleDevice = device;
        BleManager.getInstance().connect(mBleDevice, mBleGattCallback);

    }

    private BleDevice buildBleDevice(String mac) {

        // Android's getRemoteDevice throws IllegalArgumentException for a malformed MAC address.
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);

        // Wraps the remote device with zero and null scan fields, since no scan produced it.
        return new BleDevice(bluetoothDevice, 0, null, 0);
    }

    public void disConnected() {
        mReceivedData = false;
        mPause = true;
        // Set before mx_Disconnect so that a late onConnectSuccess drops the link and
        // onConnectFail does not retry.
        mDisConnected = true;
        BleManager.getInstance().stopNotify(mBleDevice, returnUUID_SERVICE(),
                returnUUID_NOTIFY_CCHARACTERISTIC());
        BleManager.getInstance().mx_Disconnect(mBleDevice);
        if (mAutoConnect) {
            // Reporting disconnected also pauses and clears mReceivedData through
            // connectDeviceState.
            connectDeviceState(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        }
        // Cleared last so that stopNotify and mx_Disconnect still get the device; afterwards
        // toWrite returns early.
        mBleDevice = null;
    }

    public void release() {
        mStop = true;

        mPause = true;
        disConnected();

        if (null != mBufferQueue) {
            mBufferQueue.clear();
        }

        if (null != mDataThread) {
            // Interrupting wakes a reader blocked in getData's take; the exception is swallowed
            // there and 0 is returned.
            mDataThread.interrupt();
        }
    }

    // ******************** Device Callback Return *******************************
    BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            // Reads mBleDevice, which connect assigns before handing the device to BleManager.
            DLog.e(TAG, String.format("****onStartConnect: %s ****", mBleDevice.getMac()));
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTING);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            DLog.e(TAG, String.format("***onConnectFail: %s ****", exception.getDescription()));
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
            // Each failure calls connect again while auto-connect is on and disConnected has not
            // been called, reporting connecting each time.
            if (mAutoConnect && !mDisConnected) {
                connect(bleDevice);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            DLog.e(TAG, String.format("****onConnectSuccess:%s %s ****", gatt.getDevice().getName(), bleDevice.getMac()));
            // A connection that completes after disConnected is torn down at once and never
            // unpauses.
            if (mDisConnected) {
                BleManager.getInstance().mx_Disconnect(bleDevice);
                return;
            }
            mBleDevice = bleDevice;
            connectDeviceState(HFBluetoothConstants.s_DEVICE_CONNECTED);

            // Notifications are enabled only after the link is up; their success callback is what
            // unpauses reading and writing.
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
            if (mAutoConnect && !mDisConnected) {
                // no reconnect is started after a disconnect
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
            // With the default hooks (hex true, ASCII false), notified bytes go to the String
            // parser as HexUtil hex text without spaces. Only the raw-byte branch reaches the
            // queue.
            mReceivedData = true;
            if (returnHexData()) {
                if (!returnIsParserDataWithASCII()) {
                    parserReceiverData(HexUtil.formatHexString(data, returnParserDataIsAddSpace()));
                } else {
                    // Decoded with the platform default charset.
                    String ascii = new String(data);
                    parserReceiverData(ascii);
                }
            } else {
                parserReceiverData(data);
            }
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

    // ******************** Overriden *******************************
    public String returnUUID_SERVICE() {
        return "";
    }

    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "";
    }

    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "";
    }

    /**
     * Override to return false so that notified bytes go to parserReceiverData(byte[]) and into
     * the queue.
     */
    public boolean returnHexData() {
        return true;
    }

    public boolean returnIsParserDataWithASCII() {
        return false;
    }

    public boolean returnParserDataIsAddSpace() {
        return false;
    }

    /**
     * String  should override
     *
     * @param receivedData string data
     */
    public void parserReceiverData(String receivedData) {
    }

    /**
     * byte[]
     *
     * @param receivedData byte data
     */
    public void parserReceiverData(byte[] receivedData) {
        // The bytes reach the queue only while not paused.
        add(receivedData);
    }


    @Override
    public int toRead(byte[] data) {
        return 0;
    }

    protected void toWrite(byte[] writeData) {
        // Writes are dropped before notify success, after disconnect, and for null data; failures
        // are only logged by mBleWriteCallback.
        if (mBleDevice == null || writeData == null || mPause) {
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                returnUUID_SERVICE(),
                returnUUID_WRITE_CHARACTERISTIC(),
                writeData,
                mBleWriteCallback);
    }

    protected void toWrite(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Encoded with the platform default charset; a null or empty string sends nothing.
            toWrite(s.getBytes());
        }
    }

    @Override
    public void toSend(byte[] writeData) {
        toWrite(writeData);
    }

    // ******************** Module *******************************
    public void connectDeviceState(int status) {
        // Any other status, including plain connected, pauses and resets mReceivedData. Stale
        // bytes are discarded only on notify success, just before unpausing.
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            if (mBufferQueue != null) {
                mBufferQueue.clear();
            }
            mPause = false;
        } else {
            mPause = true;
            mReceivedData = false;
        }
    }

    protected void add(byte[] receivedData) {
        if (mPause) return;
        // Each byte is converted to unsigned and queued; an exception from put is ignored, so that
        // byte is skipped.
        for (byte aReceivedData : receivedData) {
            try {
                mBufferQueue.put(toUnsignedInt(aReceivedData));
            } catch (Exception ignored) {
            }
        }
    }

    protected int getData() {
        int value = 0;
        // While paused this returns 0 without waiting; otherwise take blocks until a byte arrives,
        // and an interrupted wait also returns 0.
        if (mPause) return value;
        try {
            value = mBufferQueue.take();
        } catch (Exception ignored) {
        }
        return value;
    }

    protected int getBufferQueueSize() {
        return mBufferQueue.size();
    }

    private int toUnsignedInt(byte data) {
        // Masks off sign extension: byte -1 (0xFF) becomes 255, while 0x7F stays 127.
        return data & 0x0ff;
    }

    /**
     * src a double value
     * roundingModel true rounds half up, false rounds down (FLOOR).
     * digit the number of fraction digits of the result.
     */
    public static String stringDoubleValueWithModeAndDigit(double src, boolean roundingModel, int digit) {
        // Uses the default locale, so separators and grouping vary. Example: src 2.456, digit 2
        // gives "2.46" with HALF_UP and "2.45" with FLOOR; FLOOR turns -2.451 into "-2.46".
        NumberFormat instance = NumberFormat.getInstance();
        if (roundingModel) {
            instance.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            instance.setRoundingMode(RoundingMode.FLOOR); //default
        }
        instance.setMinimumFractionDigits(digit);
        instance.setMaximumFractionDigits(digit);
        return instance.format(src);
    }

}
