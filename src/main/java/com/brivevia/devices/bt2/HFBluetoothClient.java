/*
 * Abstract Bluetooth serial client that connects to one device, streams its incoming bytes into an
 * HFBase and retries after failures. A ConnectThread opens the socket; on success, connected swaps
 * in a ConnectedThread that reads chunks and passes exact-length copies to onReceiveData. Status
 * changes go through sendDeviceConnectionStatus, which starts, resumes or pauses the HFBase before
 * calling the subclass. Failures from either thread go to reToConnect, which retries after a sleep
 * while a device is set. Thread fields are guarded by the object lock, and each cancel clears its
 * field, so a stale thread can recognise that it has been replaced.
 */
package com.brivevia.devices.bt2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.utils.EncryptUtils;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public
abstract class HFBluetoothClient
        implements IOReaderSender {
    private final static String TAG = HFBluetoothClient.class.getSimpleName ();

    private boolean mSecure;


    private BluetoothDevice mBluetoothDevice;

    /**
     * Created on the first CONNECTED status and kept across reconnects; stopConnect stops it and
     * clears it, so the next connection builds a fresh one.
     */
    protected      HFBase   mHFBase;
    private ConnectedThread mConnectedThread;

    private ConnectThread mConnectThread;

    /**
     * Only initialises EncryptUtils with the activity; no connection starts until startConnect.
     */
    public HFBluetoothClient(Activity activity) {
        EncryptUtils.init(activity);
    }

    /**
     * 提供UUID
     */
    protected
    UUID onGetUUIDString () {

        // Read once for each ConnectThread, for both secure and insecure sockets; subclasses can
        // override it to use a different service record.
        return UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Called once for each connection lifetime, from connected while the client lock is held.
     */
    public abstract
    HFBase createHFBase ();

    /**
     * Runs on the ConnectedThread; the buffer is a fresh array exactly bufferSize long, and data
     * is dropped while mHFBase is null.
     */
    protected
    void onReceiveData (byte[] buffer, int bufferSize) {

        if (mHFBase!=null) {
            mHFBase.toAdd (buffer, bufferSize);
        }
    }

    /**
     * Called on the thread that produced the status: the startConnect caller, the ConnectThread or
     * a failing reader. It is often called while holding the client lock, so it should return
     * quickly.
     */
    public abstract
    void onDeviceConnectionStatus (int status);


    /**
     * Example: the first CONNECTED creates and starts mHFBase; then 17 pauses it; the next
     * CONNECTED calls toContinue on the same instance.
     */
    private
    void sendDeviceConnectionStatus (int status) {

        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {

            if (mHFBase == null) {
                mHFBase = createHFBase ();
                mHFBase.toStart ();
            } else {
                mHFBase.toContinue ();
            }
        } else {
            if (mHFBase != null) {
                mHFBase.toPause ();
            }
        }

        onDeviceConnectionStatus (status);
    }

    private boolean mAutoConnect = true;
    /**
     * Milliseconds waited before each automatic reconnect.
     */
    private long    mAutoConnectSleepTime = 3000;


    /**
     * Both values are read in reToConnect under the lock, so a change takes effect at the next
     * failure.
     */
    public
    void setAutoConnectParams (boolean autoConnect, long autoConnectSleepTime) {
        mAutoConnect = autoConnect;
        mAutoConnectSleepTime = autoConnectSleepTime;
    }

    /**
     * Refused while a ConnectedThread is live. Its cancel clears the field, so this works again
     * after stopConnect or a detected failure.
     */
    public synchronized
    void startConnect (BluetoothDevice device, boolean secure) {
        if (mConnectedThread != null) {
            DLog.e (TAG, "mConnectedThread != null, 需要cancel()后， 再调用.");

            return;
        }

        connect (device, secure);
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address, and that exception
     * reaches the caller.
     */
    public synchronized
    void startConnect (String remoteDeviceAddress, boolean secure) {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();

        if (mBluetoothAdapter == null) {

            DLog.e (TAG, "BluetoothAdapter == null");
            return;
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice (remoteDeviceAddress);

        startConnect (device, secure);
    }


    /**
     * Also the retry path from reToConnect, which is why the connected-thread guard is repeated
     * here.
     */
    private synchronized
    void connect (BluetoothDevice device, boolean secure) {

        if (device == null) {
            DLog.e (TAG, "BluetoothDevice == null");
            return;
        }

        if (mConnectedThread != null) {
            DLog.e (TAG, "mConnectedThread != null, 需要cancel()后， 再调用.");
            return;
        }

        // Reporting UNCONNECTED first pauses mHFBase before a new attempt begins.
        sendDeviceConnectionStatus (HFBluetoothConstants.s_DEVICE_UNCONNECTED);

        mBluetoothDevice = device;
        mSecure = secure;

        if (mConnectedThread != null) {
            mConnectedThread.cancel ();
        }

        // Closing the old socket makes its blocking connect throw; that thread then finds itself
        // replaced in reToConnect and does not retry.
        if (mConnectThread != null) {
            mConnectThread.cancel ();
        }

        mConnectThread = new ConnectThread (device, secure);

        mConnectThread.start ();
    }


    private synchronized
    void connected (BluetoothSocket socket) {

        // Usually null here, because the ConnectThread cleared the field before calling.
        if (mConnectThread != null) {
            mConnectThread.cancel ();
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel ();
        }

        // Reported before the reader starts, so mHFBase exists and is running before the first
        // onReceiveData.
        sendDeviceConnectionStatus (HFBluetoothConstants.s_DEVICE_CONNECTED);

        mConnectedThread = new ConnectedThread (socket);
        mConnectedThread.start ();
    }


    public synchronized
    void stopConnect () {

        // Clearing the device first stops any retry waiting in reToConnect from reconnecting once
        // its sleep ends.
        mBluetoothDevice = null;

        if (mConnectThread != null) {
            mConnectThread.cancel ();
        }

        if (mConnectedThread != null) {
            // Closing the sockets makes the threads' blocking calls throw; because cancel already
            // cleared the fields, those threads return at the current-thread check in reToConnect.
            mConnectedThread.cancel ();
        }

        if (mHFBase != null) {
            mHFBase.toStop ();
            mHFBase = null;
        }
    }

    /**
     * Takes the thread reference under the lock but writes outside it, so a slow write does not
     * block connect or stopConnect; data is silently dropped when no connection exists.
     */
    protected
    void write (byte[] out) {

        ConnectedThread connectedThread ;

        synchronized (this) {
            connectedThread = mConnectedThread;
        }

        if (connectedThread != null) {
            connectedThread.write (out);
        }
    }

    /**
     * Trace: a read throws, so reToConnect(17) reports 17, which pauses mHFBase. It cancels both
     * threads, and with a device set and auto-connect on, it sleeps 3000 ms outside the lock, then
     * calls connect again.
     */
    private
    void reToConnect (int state) {

        boolean retry;
        long sleepTime;

        synchronized (this) {
            sendDeviceConnectionStatus (state);

            // A thread already cancelled or replaced leaves the current threads alone and does
            // not retry.
            Thread current = Thread.currentThread ();
            if (current != mConnectThread && current != mConnectedThread) {
                return;
            }

            if (mConnectThread != null) {
                mConnectThread.cancel ();
            }

            if (mConnectedThread != null) {
                mConnectedThread.cancel ();
            }

            // Both values are captured under the lock so that the sleep below can run without
            // holding it.
            retry = mBluetoothDevice != null && mAutoConnect;
            sleepTime = mAutoConnectSleepTime;
        }

        if (retry) {

            SystemClock.sleep (sleepTime);

            synchronized (this) {
                // Checked again, because stopConnect may have cleared the device during the sleep.
                if (mBluetoothDevice != null) {
                    connect (mBluetoothDevice, mSecure);
                }
            }
        }
    }


    private
    class ConnectThread
            extends Thread {
        /**
         * Null if socket creation failed; connect() then throws and the run method treats it as a
         * failed connection.
         */
        private final BluetoothSocket mmSocket;

        private final BluetoothDevice mmDevice;

        private String mSocketType;

        public
        ConnectThread (BluetoothDevice device, boolean secure) {
            mmDevice = device;

            mSocketType = secure ? "Secure" : "Insecure";

            BluetoothSocket tmp = null;

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord (onGetUUIDString ());
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord (onGetUUIDString ());
                }
            } catch (Exception e) { e.printStackTrace (); }

            mmSocket = tmp;
        }

        public
        void run () {

            setName ("ConnectThread" + mSocketType);

            // Make a connection to the BluetoothSocket
            try {

                // Reported outside the lock, before the call that blocks until connected or
                // failed.
                sendDeviceConnectionStatus (HFBluetoothConstants.s_DEVICE_CONNECTING);

                mmSocket.connect ();

            } catch (Exception e) {

                try {
                    mmSocket.close ();
                } catch (Exception e2) {e2.printStackTrace ();}

                // 4: connection failed
                reToConnect (4);

                return;
            }

            // Cleared before connected so that it does not cancel this thread and close the socket
            // it is handing over.
            synchronized (HFBluetoothClient.this) {
                mConnectThread = null;
            }

            connected (mmSocket);
        }

        public
        void cancel () {

            try {
                mmSocket.close ();
            } catch (Exception e) { e.printStackTrace (); }

            // Clears the outer field without checking that it still points to this thread.
            mConnectThread = null;
        }
    }


    private
    class ConnectedThread
            extends Thread {
        private final BluetoothSocket mmSocket;

        private final InputStream mmInStream;

        private final OutputStream mmOutStream;

        public
        ConnectedThread (BluetoothSocket socket) {

            mmSocket = socket;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {

                tmpIn = socket.getInputStream ();

                tmpOut = socket.getOutputStream ();
            } catch (Exception e) {e.printStackTrace ();}

            mmInStream = tmpIn;

            mmOutStream = tmpOut;
        }

        public
        void run () {

            setName ("ConnectedThread");

            // One buffer is reused for every read; only the copy made below leaves this thread.
            byte[] buffer = new byte[1024];

            int bufferSize;

            while (true) {
                try {

                    bufferSize = mmInStream.read (buffer);

                    // At end of stream read returns -1, so this allocation throws, and the loop
                    // ends through reToConnect(17) like any read error.
                    byte[] tbuffer=new byte[bufferSize];

                    System.arraycopy(buffer, 0, tbuffer, 0, bufferSize);

                    onReceiveData (tbuffer, bufferSize);

                } catch (Exception e) {

                    e.printStackTrace ();

                    // 17: disconnected
                    reToConnect (17);
                    break;
                }
            }
        }


        public
        void write (byte[] buffer) {

            try {
                // Errors, including a null stream from a failed constructor, are printed and not
                // reported to the caller.
                mmOutStream.write (buffer);
            } catch (Exception e) { e.printStackTrace ();}
        }

        public
        void cancel () {
            try {
                mmSocket.close ();
            } catch (Exception e) { e.printStackTrace (); }

            // Clears the outer field even though the reader thread may still be unwinding from its
            // closed socket.
            mConnectedThread = null;
        }
    }

    @Override
    public
    void toSend (byte[] data) {

        // Sends through write, so the data is dropped when there is no live connection.
        write (data);
    }

    @Override
    public
    int toRead (byte[] data) {

        // Reads nothing; incoming bytes reach mHFBase through onReceiveData instead.
        return 0;
    }
}
