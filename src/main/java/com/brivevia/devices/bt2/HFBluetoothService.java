/*
 * Runs a Bluetooth RFCOMM server. startConnect stores the default adapter, and connect() starts a
 * ConnectThread that opens a listening server socket and blocks in accept. When a client connects,
 * connected() replaces that thread with a ConnectedThread, which reads into the abstract receive
 * callbacks and serves write(). When accept or read fails, reToConnect reports a status and, if
 * auto-connect is on and the adapter is still set, sleeps and listens again. mConnectGeneration
 * and a check on which thread is current stop a stopped or replaced thread from restarting the
 * listener.
 */
package com.brivevia.devices.bt2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public abstract class HFBluetoothService implements IOReaderSender {

    private static final String TAG = "HFBluetoothService";
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Auto-connect is on by default, with a 2000 ms pause before listening again;
     * setAutoConnectParams can change both at any time.
     */
    private boolean mAutoConnect = true;
    private long mAutoConnectSleepTime = 2000;
    private boolean mSecure;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Incremented only by stopConnect. reToConnect takes a snapshot before its sleep and compares
     * it after, so a stop during the sleep, even one followed by a new startConnect, keeps the old
     * thread from calling connect().
     */
    private int mConnectGeneration;

    private void sendDeviceConnectionStatus(int status) {
        onDeviceConnectionStatus(status);
    }

    public void setAutoConnectParams(boolean autoConnect, long autoConnectSleepTime) {
        mAutoConnect = autoConnect;
        mAutoConnectSleepTime = autoConnectSleepTime;
    }

    /**
     * Only the first call after construction or after stopConnect takes effect, because
     * stopConnect is what clears mBluetoothAdapter; a repeat call only logs. Returns without any
     * status when the device has no adapter.
     */
    public synchronized void startConnect(boolean secure) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            DLog.e(TAG, "BluetoothAdapter == null");
            return;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = bluetoothAdapter;
            mSecure = secure;
            connect();
        } else {
            DLog.e(TAG, "BluetoothAdapter != null, 需要cancel()后， 再调用.");
        }
    }

    /**
     * Called with the monitor held, from startConnect and reToConnect. It reports unconnected
     * before cancelling both threads, so listeners see that state before the new listener reports
     * connecting.
     */
    private synchronized void connect() {
        sendDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        if (mConnectThread != null) {
            mConnectThread.cancel();
        }
        mConnectThread = new ConnectThread(mBluetoothAdapter, mSecure);
        mConnectThread.start();
    }

    /**
     * Reached from ConnectThread.run after that thread has cancelled itself, so mConnectThread is
     * normally already null here.
     */
    private synchronized void connected(BluetoothSocket socket) {
        // Cancel the thread that completed the connection
        if (mConnectThread != null) {
            mConnectThread.cancel();
        }
        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        sendDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
    }

    /**
     * Clearing the adapter stops reToConnect from listening again. Cancelling closes the sockets,
     * so a blocked accept or read throws, and its thread goes into reToConnect and returns early
     * because cancel has cleared the field that made it current.
     */
    public synchronized void stopConnect() {
        mBluetoothAdapter = null;
        mConnectGeneration++;
        if (mConnectThread != null) {
            mConnectThread.cancel();
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
    }

    public abstract String onGetNameString();

    public abstract void onReceiveDataString(String data);

    public abstract boolean onIsAsscii();

    public abstract void onReceiveDatas(byte[] buffer, int bytes);

    public abstract void onDeviceInfo(String info);

    public abstract String onGetUUIDString();

    public abstract void onDeviceConnectionStatus(int connectionState);

    @Override
    public int toRead(byte[] buffer) {
        return 0;
    }

    @Override
    public void toSend(byte[] buffer) {
        write(buffer);
    }

    /**
     * The field is copied under the lock, but the stream write runs outside it, so a slow write
     * does not block stopConnect or the connect path. With no connection, the failure callback
     * gets the buffer and its hex form.
     */
    public void write(byte[] buffer) {
        ConnectedThread r;
        synchronized (this) {
            r = mConnectedThread;
        }
        if (r == null) {
            onWroteFailed(buffer, HexUtil.formatHexString(buffer, true));
            return;
        }
        r.write(buffer);
    }

    /**
     * The status is sent before the lock, so even a stale thread reports it. The sleep runs
     * outside the lock so stopConnect is not held up during the delay, and the adapter and
     * generation are checked again after it.
     */
    private void reToConnect(int status) {
        int generation;
        sendDeviceConnectionStatus(status);
        synchronized (this) {
            // A thread already cancelled or replaced leaves the current threads alone and does
            // not listen again.
            Thread current = Thread.currentThread();
            if (current != mConnectThread && current != mConnectedThread) {
                return;
            }
            generation = mConnectGeneration;
            if (mConnectThread != null) {
                mConnectThread.cancel();
            }
            if (mConnectedThread != null) {
                mConnectedThread.cancel();
            }
        }
        if (mBluetoothAdapter != null && mAutoConnect) {
            SystemClock.sleep(mAutoConnectSleepTime);
            synchronized (this) {
                if (mBluetoothAdapter != null && generation == mConnectGeneration) {
                    connect();
                }
            }
        }
    }

    public abstract void onWroteSuccess(byte[] wroteBuffer, String wroteBufferHex);

    public abstract void onWroteFailed(byte[] wroteBuffer, String wroteBufferHex);

    /**
     * 蓝牙连接后台等待线程
     */
    private class ConnectThread extends Thread {
        /**
         * If listening throws in the constructor this stays null, and accept in run then throws
         * into the same catch as any other accept failure.
         */
        private final BluetoothServerSocket mmServerSocket;
        private final BluetoothAdapter mmAdapter;
        private String mSocketType;

        public ConnectThread(BluetoothAdapter adapter, boolean secure) {
            mmAdapter = adapter;

            mSocketType = secure ? "Secure" : "Insecure";
            BluetoothServerSocket tmp = null;
            DLog.e(TAG, "ConnectThread: 11111111111");
            DLog.e(TAG, "ConnectThread: " + onGetNameString());
            try {
                if (secure) {
                    DLog.e(TAG, "ConnectThread: 22222222222222");
                    tmp = adapter.listenUsingRfcommWithServiceRecord(onGetNameString(), UUID.fromString(onGetUUIDString()));
                } else {
                    DLog.e(TAG, "ConnectThread: 333333333333333333");
                    tmp = adapter.listenUsingInsecureRfcommWithServiceRecord(onGetNameString(), UUID.fromString(onGetUUIDString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DLog.e(TAG, "ConnectThread: 4444444444444");
            mmServerSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;
            setName("ConnectThread" + mSocketType);
            try {
                DLog.e(TAG, "ConnectThread: 5555555555");
                sendDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
                // Blocks until a client connects or cancel closes the server socket from another
                // thread.
                socket = mmServerSocket.accept();
                onDeviceInfo(String.format("Name: %s Address: %s", socket.getRemoteDevice().getName(), socket.getRemoteDevice().getAddress()));
                DLog.e(TAG, "ConnectThread: 6666666666666666");
            } catch (Exception e) {
                try {
                    mmServerSocket.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                reToConnect(4);
                return;
            }
            // Closing the server socket and clearing the reference first means connected() does not
            // cancel this thread again.
            synchronized (HFBluetoothService.this) {
                cancel();
            }
            connected(socket);
        }

        public void cancel() {
            try {
                mmServerSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the outer field is what makes reToConnect treat this thread as no longer
            // current.
            mConnectThread = null;
        }
    }

    /**
     * 蓝牙已连接
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            setName("ConnectedThread");
            // Each read is copied into an array of exactly the returned length; for example, a
            // read of 5 bytes gives a 5-byte array.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    // At end of stream read returns -1, so the array allocation below throws, and
                    // the catch then reports the status and retries like any other read error.
                    bytes = mmInStream.read(buffer);
                    byte[] readBuffer = new byte[bytes];
                    System.arraycopy(buffer, 0, readBuffer, 0, bytes);
                    // A true result passes the raw bytes; a false result decodes them with the
                    // platform default charset.
                    if (onIsAsscii()) {
                        onReceiveDatas(readBuffer, bytes);
                    } else {
                        onReceiveDataString(new String(readBuffer));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reToConnect(17);
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                // Runs on the caller's thread, not on the reader thread, and reports success only
                // after the stream write returns.
                mmOutStream.write(buffer);
                onWroteSuccess(buffer, HexUtil.formatHexString(buffer, true));
            } catch (Exception e) {
                onWroteFailed(buffer, HexUtil.formatHexString(buffer, true));
                e.printStackTrace();
            }
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnectedThread = null;
        }
    }
}
