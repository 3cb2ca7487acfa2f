/*
 * Turns byte chunks from a Bluetooth serial link into a one-byte-at-a-time stream and keeps that
 * link reconnecting. Read and state messages from BluetoothClientService arrive on the main looper
 * through mHandler. Read data goes through receiverData and add into a bounded queue, and a
 * consumer thread pulls it back with getData. mPause gates both ends and is cleared only by a
 * CONNECTED state. Connections are opened with toConnectDevice and torn down with stop, release or
 * stopAndRelease.
 */
package com.brivevia.devices.bt2;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivevia.devices.HFBluetoothConstants;
import com.galdadex.library.DLog;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 蓝牙客户端通用类主体
 */

public
class BlueToothClient {
    private static final String TAG = "BlueToothClient";
    /**
     * Emptied on each connect and on each failed-connection retry; release sets it to null and the
     * next toConnectDevice recreates it.
     */
    protected StringBuffer sb = new StringBuffer("");

    /**
     * Created lazily by either toConnectDevice and set to null by stop, so the next connect after
     * stop builds a fresh service around the current mHandler.
     */
    protected BluetoothClientService mBluetoothClientService;


    /**
     * Kept only for address-based connects, so the handler can reconnect to the same address;
     * mSecure is reused with it.
     */
    protected String       mBT_Address = null;
    protected boolean mSecure;

    /**
     * Not started here; release interrupts it so a consumer blocked in getData wakes up.
     */
    protected Thread mDataThread;
    // 采用LinkedBlockingQueue把数据串行化

    private LinkedBlockingQueue < Integer > mBufferQueue = new LinkedBlockingQueue <> (256);

    public
    BlueToothClient () {
    }

    /**
     * Returns null here; its result goes straight into the BluetoothClientService constructor,
     * which uses it for both the secure and the insecure socket.
     */
    protected
    UUID getUuId () {

        return null;

    }

    /**
     * The Handler that gets information back from the BluetoothClientService
     **/

    protected Handler mHandler             = new Handler (Looper.getMainLooper ()) {
        @Override
        public
        void handleMessage (Message msg) {
            // Runs on the main thread, while BluetoothClientService posts these messages from its
            // connect and read threads, so every state change and every read chunk is handled in
            // order on one thread.
            switch (msg.what) {

                case BluetoothClientService.sMESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {

                        // not connected
                        case HFBluetoothConstants.s_DEVICE_UNCONNECTED:

                            allDeviceState (HFBluetoothConstants.s_DEVICE_UNCONNECTED);

                            break;
                        // connecting
                        case HFBluetoothConstants.s_DEVICE_CONNECTING:

                            allDeviceState (HFBluetoothConstants.s_DEVICE_CONNECTING);


                            break;

                        // connected
                        case HFBluetoothConstants.s_DEVICE_CONNECTED:

                            allDeviceState (HFBluetoothConstants.s_DEVICE_CONNECTED);

                            // Calls the no-argument hook only after allDeviceState has unpaused
                            // the queue, so a subclass can send its first command once incoming
                            // bytes are being kept.
                            sendDataMessage ();

                            break;
                        // connection failed: reconnect
                        case HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED:

                            // Retries only happen for connections started by address, because
                            // toConnectDevice(BluetoothDevice) clears mBT_Address. Retries
                            // also end once stop() has nulled the service.
                            if (mBluetoothClientService == null || mBT_Address == null) {
                                return;
                            }

                            allDeviceState (HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);

                            sb.setLength (0);

                            // Uses the stored address and security flag; each failure posts
                            // another CONNECTION_FAILED after the service's 2500 ms sleep, which
                            // gives a retry loop roughly every 2.5 s.
                            mBluetoothClientService.connect (mBT_Address, mSecure);

                            break;

                    }
                    break;

                case BluetoothClientService.sMESSAGE_STATE_READ:
                    // The service sends a full copy of its 1024-byte read buffer, and arg1 holds
                    // how many leading bytes are real data.
                    byte[] readBuf = (byte[]) msg.obj;
                    receiverData (readBuf, msg.arg1);
                    break;

            }
        }
    };

    /**
     * Copies the first len bytes into the queue as unsigned ints; a negative or zero len adds
     * nothing, and everything is dropped while paused.
     */
    private
    void add (byte[] buf, int len) {

        if (mPause) {
            return;
        }
        for (int j = 0; j < len; j++) {
            try {

                // offer() drops the byte when all 256 slots are full, so this caller on the
                // main looper is never held waiting for getData().
                mBufferQueue.offer (toUnsignedInt (buf[j]));
            }
            catch (Exception e) { }
        }
    }

    /**
     * Masks off sign extension: byte -1 (0xFF) becomes 255 rather than -1.
     */
    private
    int toUnsignedInt (byte x) {
        return ((int) x) & 0xff;
    }

    /**
     * Meant for a consumer thread, never the main looper. It blocks until a byte arrives, and
     * returns 0 when paused or interrupted, which looks the same as a real 0x00 byte.
     */
    protected
    int getData () {
        if (mPause) {
            return 0;
        }

        try {
            return mBufferQueue.take ();
        }
        catch (Exception e) { }

        return 0;
    }


    /**
     * 停止数据处理和蓝牙设备
     */
    public 	void stop () {

        // Setting the pause flag first means read messages still queued on the looper are dropped
        // by add instead of refilling the queue after the clear.
        mPause = true;

        if (mBufferQueue != null) {
            mBufferQueue.clear ();
        }

        if (mBluetoothClientService != null) {

            // BluetoothClientService.stop closes both sockets and drops its handler reference, so
            // no further state or read messages reach this class from that instance.
            mBluetoothClientService.stop ();

            mBluetoothClientService = null;
        }
    }

    /**
     * Starts true, so nothing is queued before the first CONNECTED state.
     */
    protected boolean mPause      = true;
    /**
     * Only release sets it here; nothing in this class reads it.
     */
    protected boolean mStop       = true;

    /**
     * Every state other than CONNECTED pauses, including CONNECTING and CONNECTION_FAILED, so
     * bytes arriving during a reconnect are discarded.
     */
    protected
    void allDeviceState (int state) {

        // data is only collected while connected
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            mPause = false;
        } else {
            mPause = true;
        }
    }

    /**
     * 停止及释放所有的资源
     */

    public
    void release () {

        if (sb != null) {
            sb.setLength(0);
        }
        // After this the buffer is gone until the next toConnectDevice recreates it.
        sb = null;

        mStop=true;
        mPause=true;

        if (mDataThread != null) {

            // Interrupting makes a blocked take() in getData throw, so that call returns 0 instead
            // of waiting forever.
            mDataThread.interrupt ();
        }

        if (mBufferQueue != null) {

            mBufferQueue.clear ();
        }

        // Any later toConnectDevice passes this null handler to the new service.
        mHandler = null;
        mBT_Address=null;
    }

    public
    void stopAndRelease () {

        DLog.e (TAG,"stopAndRelease");

        // release runs first, which pauses the queue and wakes the consumer thread before the
        // service is shut down.
        release () ;

        stop ();

    }

    /**
     * 连接蓝牙设备
     */
    public
    void toConnectDevice (BluetoothDevice device, boolean secure) {


        // An existing service is reused; its connect cancels any earlier connect or connected
        // thread first.
        if (mBluetoothClientService == null) {

            mBluetoothClientService = new BluetoothClientService (getUuId(), mHandler);
        }
        if (mBufferQueue != null) {

            mBufferQueue.clear ();
        }

        if (sb == null) {
            sb = new StringBuffer ("");
        }
        sb.setLength (0);
        mBT_Address = null;
        mBluetoothClientService.connect (device, secure);
    }


    /**
     * 连接蓝牙设备
     */
    public
    void toConnectDevice (String bt_address, boolean secure) {

        if (mBluetoothClientService == null) {

            mBluetoothClientService = new BluetoothClientService (getUuId(), mHandler);
        }
        if (sb == null) {
            sb = new StringBuffer ("");
        }
        sb.setLength (0);

        if (mBufferQueue != null) {

            mBufferQueue.clear ();
        }

        // Stored before connecting, because a failure message can only trigger a retry when this
        // address is set.
        mBT_Address = bt_address;
        mSecure = secure;
        mBluetoothClientService.connect (bt_address, secure);
    }

    /**
     * Sends a message.
     *
     * @param message A string of text to send.
     */
    protected
    void sendDataMessage (String message) {

        if (TextUtils.isEmpty (message)) {
            DLog.e (TAG, "TextUtils.isEmpty(data)");

            return;
        }

        // String.getBytes() uses the platform default charset.
        sendDataMessage (message.getBytes ());

    }

    /**
     * Empty hook, called on every CONNECTED state, for subclasses that send a greeting or request.
     */
    protected
    void sendDataMessage () {


    }


    /**
     * Sends a message.
     *
     * @param data Array of bytes to send as a message.
     */
    protected
    void sendDataMessage (byte[] data) {

        // Null or empty data and a missing service are only logged; nothing is queued for later
        // sending.
        if (mBluetoothClientService == null || data == null || data.length <= 0) {
            DLog.e (TAG, "mBluetoothClientService == null || data == null || data.length <= 0");

            return;
        }

        mBluetoothClientService.write (data);

    }

    /**
     * Overridable entry point for each read chunk; by default it queues the bytes, and the byte
     * order is kept because all reads arrive on the one main-thread handler.
     */
    protected
    void receiverData (byte[] readBuf, int len) {

        add (readBuf, len);

    }
}
