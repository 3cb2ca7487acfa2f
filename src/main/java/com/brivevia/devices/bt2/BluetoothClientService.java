package com.brivevia.devices.bt2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivevia.devices.HFBluetoothConstants;
import com.galdadex.library.DLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙外设通信服务
 */

 public
class BluetoothClientService {

    // Debugging
    private static final String TAG = BluetoothClientService.class.getSimpleName ();

    // Member fields
    private BluetoothAdapter mBluetoothAdapter;

    private Handler mHandler;

    private ConnectedThread mConnectedThread;

    private Context mContext;

    private ConnectThread mConnectThread;

    private int mState = HFBluetoothConstants.s_DEVICE_UNCONNECTED;

    private BluetoothDevice mBluetoothDevice;

    private boolean mSecure;

    /**
     * Both fields hold the same UUID; the secure flag only chooses the socket type.
     */
    private UUID my_uuid_secure;
    private UUID my_uuid_insecure;


    // Message types sent from the BluetoothClientService Handler
    public static final int sMESSAGE_STATE_CHANGE = 8;
    public static final int sMESSAGE_STATE_READ = 9;
    public static final int sMESSAGE_STATE_WRITE = 16;

    /**
     * Constructor. Prepares a new BluetoothClientService session.
     * @param uuid     The UUID used for both secure and insecure sockets
     * @param handler  A Handler to send messages back to the UI Activity
     */
    public
    BluetoothClientService (UUID uuid, Handler handler) {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();
        mHandler = handler;
        my_uuid_insecure = uuid;
        my_uuid_secure = uuid;
    }

    /**
     * Set the current state of the connection
     * @param state  An integer defining the current connection state
     */
    private synchronized
    void sendStateMessage (int state) {
        // Synchronized so write() always reads the latest mState.
        DLog.e (TAG, "sendStateMessage() " + mState + " -> " + state);
        mState = state;

        // Give the new state to the Handler so the UI Activity can update
        if(mHandler!=null){
            // arg1 carries the new state; arg2 is unused (-1). When the handler is null, mState
            // still changes but nothing is posted.
            mHandler.obtainMessage (sMESSAGE_STATE_CHANGE, state, -1).sendToTarget ();
        }
    }

    /**
     * Return the current connection state.
     */
    public synchronized
    int getState () {
        return mState;
    }

    public synchronized
    void connect (String mac, boolean secure) {

        // Returns without a state message, so the handler sees no change for a bad address.
        if (mBluetoothAdapter == null||TextUtils.isEmpty (mac) ) {
            DLog.e (TAG,"mBluetoothAdapter == null || TextUtils.isEmpty(address)");

            return;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice (mac);

        connect (device,secure);

    }

    /**
     * Start the connect to the remote device
     *
     * @param device The BluetoothDevice to connect
     * @param secure Socket Security type -
     *               BluetoothClientService Socket Type: Secure (true) , Insecure (false)
     */
    public synchronized
    void connect (BluetoothDevice device, boolean secure) {


       if (mBluetoothAdapter == null || device == null) {
           DLog.e (TAG,"mBluetoothAdapter == null || device == null");
            return;
        }

        // Reports not connected first, so the client pauses data before the old threads are torn
        // down.
        sendStateMessage (HFBluetoothConstants.s_DEVICE_UNCONNECTED);

        // Set the mBluetoothDevice
        mBluetoothDevice = device;
        mSecure = secure;

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {
            // Closing the socket ends the old thread's blocking read.
            mConnectedThread.cancel ();
            mConnectedThread = null;
        }

        if (mConnectThread != null) {
            mConnectThread.cancel ();
            mConnectThread = null;
        }

        // A new socket is created for every attempt, because a closed BluetoothSocket cannot be
        // reconnected.
        mConnectThread = new ConnectThread (mBluetoothDevice, mSecure);

        mConnectThread.start ();
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param socketType The type of socket connection (Secure/Insecure)
     */
    private synchronized
    void connected (BluetoothSocket socket, String socketType) {
        DLog.e (TAG, "connected, Socket Type:" + socketType);

        // Cancel the thread that completed the connection
        if (mConnectThread != null) {
            mConnectThread.cancel ();
            mConnectThread = null;
        }

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {
            mConnectedThread.cancel ();
            mConnectedThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        mConnectedThread = new ConnectedThread (socket, socketType);
        // Posting state 2 after the thread is assigned means write() never sees state 2 without a
        // ConnectedThread.
        mConnectedThread.start ();

        // Report the connected state back to the UI Activity
       sendStateMessage (HFBluetoothConstants.s_DEVICE_CONNECTED);
    }

    /**
     * Stop all threads
     */
    public synchronized
    void stop () {

        if (mConnectThread != null) {
            mConnectThread.cancel ();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel ();
            mConnectedThread = null;
        }

        mBluetoothDevice=null;
        mHandler=null;
        mContext=null;
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public
    void write (byte[] out) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            // In states 3 and 4, mConnectedThread is null, so the write is dropped at the null
            // check below.
            if (mState == HFBluetoothConstants.s_DEVICE_UNCONNECTED) {
                DLog.e (TAG," public void write(byte[] out): mState == Constants.s_DEVICE_UNCONTENTED");
                return;
            }
            // The reference is copied under the lock and written outside it, so a slow write never
            // blocks connect() or stop().
            r = mConnectedThread;
        }
        if (r == null) {
            return;
        }
        // Perform the write unsynchronized
        r.write (out);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private
    void connectionFailed () {
        DLog.e (TAG,"connectionFailed");

        synchronized (this) {
            Thread current = Thread.currentThread ();
            if (current != mConnectThread && current != mConnectedThread) {
                return;
            }

            sendStateMessage (HFBluetoothConstants.s_DEVICE_UNCONNECTED);

            if (mConnectThread != null) {
                mConnectThread.cancel ();
                mConnectThread = null;
            }

            if (mConnectedThread != null) {
                mConnectedThread.cancel ();
                mConnectedThread = null;
            }
        }

        // Runs on the failing worker thread and holds no lock. The wait spaces out retries before
        // state 4 tells the client to reconnect.
        SystemClock.sleep (2500);
        DLog.e (TAG, "连接失败休眠2000ms,重新连接...");

        // Connection failed, the handler reconnects
        sendStateMessage (HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private
    void connectionLost () {
        DLog.e (TAG,"connectionLost");

        // A lost link is treated as a failed connect, so it also ends in state 4 and a reconnect.
        connectionFailed();
    }

    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private
    class ConnectThread
            extends Thread {
        private final BluetoothSocket mmSocket;

        private final BluetoothDevice mmDevice;

        private String mSocketType;

        public
        ConnectThread (BluetoothDevice device, boolean secure) {
            mmDevice = device;

            mSocketType = secure ? "Secure" : "Insecure";

            BluetoothSocket tmp = null;

            // Get a BluetoothSocket for a connection with the given BluetoothDevice
            try {

                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord (my_uuid_secure);

                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord (my_uuid_insecure);

                }
            }
            catch (Exception e) {
                DLog.e (TAG,"Socket Type: " + mSocketType + "create() failed: " + e.getMessage ());
            }

            // May be null if socket creation threw. connect() then throws, which is caught and
            // reported as a failed connect.
            mmSocket = tmp;
        }

        public
        void run () {
            setName ("ConnectThread" + mSocketType);

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a successful connection or an exception
                sendStateMessage (HFBluetoothConstants.s_DEVICE_CONNECTING);

                mmSocket.connect ();
            }
            catch (Exception e) {

                try {
                    mmSocket.close ();
                }
                catch (Exception e2) {

                    DLog.e (TAG,"unable to close(): " + mSocketType +
                            " socket during connection failure: " + e2.getMessage ());
                }
                connectionFailed();
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (BluetoothClientService.this) {
                // Cleared before connected() runs, because connected() would otherwise cancel this
                // thread and close the socket it is handing over.
                mConnectThread = null;
            }

            // Start the connected thread
            connected (mmSocket, mSocketType);
        }

        public
        void cancel () {
            try {
                mmSocket.close ();
            }
            catch (Exception e) {
               DLog.e (TAG,"close() of connect " + mSocketType + " socket failed: " + e.getMessage ());
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    private
    class ConnectedThread
            extends Thread {
        private final BluetoothSocket mmSocket;

        private final InputStream mmInStream;

        private final OutputStream mmOutStream;

        public
        ConnectedThread (BluetoothSocket socket, String socketType) {
            DLog.e (TAG, "create ConnectedThread: " + socketType);

            mmSocket = socket;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {

                tmpIn = socket.getInputStream ();

                tmpOut = socket.getOutputStream ();

            } catch (IOException e) {
                DLog.e (TAG, "temp sockets not created: "+e.getMessage ());
            }

            mmInStream = tmpIn;

            mmOutStream = tmpOut;
        }

        public
        void run () {

            DLog.e (TAG,"BEGIN mConnectedThread");

            setName ("ConnectedThread");

            // One buffer is reused for every read; each message carries its own copy.
            byte[] buffer = new byte[1024];

            // Keep listening to the InputStream while connected
            while (true) {
                try {

                    // Read from the InputStream
                    int bytes = mmInStream.read (buffer);

                    // Send the obtained bytes to the UI Activity
                    mHandler.obtainMessage (sMESSAGE_STATE_READ, bytes, -1, buffer.clone ()).sendToTarget ();

                } catch (Exception e) {
                    DLog.e (TAG,"disconnected: " + e.getMessage ());

                     // Any read exception, including the one caused by cancel() closing the
                     // socket, reports a lost connection.
                     connectionLost ();

                    break;
                }
            }
        }

        /**
         * Write to the connected OutStream.
         * @param buffer  The bytes to write
         */
        public
        void write (byte[] buffer) {
            try {
                // A write failure is only logged; the connection state does not change.
                mmOutStream.write (buffer);

                // Share the sent message back to the UI Activity
                mHandler.obtainMessage (sMESSAGE_STATE_WRITE, -1, -1, buffer).sendToTarget ();

            } catch (Exception e) {
                DLog.e (TAG,"Exception during write: " + e.getMessage ());
            }
        }

        public
        void cancel () {
            try {
                mmSocket.close ();
            } catch (Exception e) {
                DLog.e(TAG,"close() of connect socket failed: " + e.getMessage ());
            }
        }
    }
}
