/*
 * Implements Connection over a Bluetooth RFCOMM socket. connect checks that the device is bonded
 * and hands the socket work to a BluetoothConnectThread, which fills the static socket and stream
 * fields that write and read then use. Because bts, iStream and oStream are static, every instance
 * shares them, and one instance's disconnect closes and clears the shared socket.
 */
package com.garnovex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnection implements Connection {

    private int state;
    BluetoothDevice bd;
    BluetoothAdapter bluetoothadapter;
    static BluetoothSocket bts;
    static InputStream iStream;
    static OutputStream oStream;
    private static int available;
    BluetoothConnectThread thread;
    final UUID uuid = UUID.fromString("");
    private boolean isOpen = false;

    public BluetoothConnection() {
    }

    public BluetoothConnection(BluetoothDevice bd) {
        this.bd = bd;
        bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
        state = PrintSerializable.CONN_CLOSED;
        isOpen = false;
    }

    /**
     * Called by the connect thread as well as by connect and disconnect, so it is synchronized.
     */
    synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
        isOpen = true;
    }

    private void startConnectThread() {
        thread = new BluetoothConnectThread(this);
        thread.start();
    }

    // Fallback socket connection; returns true when it fails
    final boolean connectSocket() {
        Method createMethod=null;
        boolean flag = false;
        try {
            // API level 10 and up use the insecure RFCOMM call; older levels reach
            // createRfcommSocket(int) by reflection, here on channel 1.
            if(android.os.Build.VERSION.SDK_INT >= 10)
            {
                bts = bd.createInsecureRfcommSocketToServiceRecord(uuid);
            }else
            {
                Class deviceClass = bd.getClass();
                createMethod = deviceClass.getMethod("createRfcommSocket", new Class[]{int.class});
                bts = (BluetoothSocket) createMethod.invoke(bd, new Object[]{Integer.valueOf(1)});
            }
            // Any exception from socket creation, reflection or connect sets the failure flag,
            // which can leave bts null or unconnected.
            bts.connect();

        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }
        return flag;
    }

    @Override
    public int write(byte[] buffer) {
        // Returns 0 after writing and flushing the whole buffer, and -1 when no stream has been
        // opened or the write throws.
        if (oStream != null) {
            try {
                oStream.write(buffer);
                oStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }
        return -1;
    }


    @Override
    public void connect() {
        // An unbonded device is not attempted: the state becomes CONN_CLOSED at once and no thread
        // starts.
        if (bd.getBondState() != BluetoothDevice.BOND_BONDED) {
            setState(PrintSerializable.CONN_CLOSED);
            return;
        } else {
            startConnectThread();
            return;
        }
    }

    @Override
    public void disconnect() {
        try {
            if (bts != null) {
                bts.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        thread = null;
        bd = null;
        bts = null;
        // A CONN_FAILED state set by the connect thread is kept, so callers can tell a failed
        // attempt from a normal close.
        if (state != PrintSerializable.CONN_FAILED) {
            setState(PrintSerializable.CONN_CLOSED);
        }
    }

    @Override
    public byte[] read() {
        byte[] bytes = null;
        try {
            if (iStream != null) {
                // Reads only what is already buffered, so it does not block. It returns null when
                // there is no stream, nothing is available or reading throws. For example, with 5
                // bytes available it allocates 5 and reads into them, though read may fill fewer.
                available = iStream.available();
                if (available > 0) {
                    bytes = new byte[available];
                    iStream.read(bytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isConnected() {
        return isOpen;
    }

}
