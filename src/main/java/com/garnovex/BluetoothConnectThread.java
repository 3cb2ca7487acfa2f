/*
 * Runs the Bluetooth connect attempt on its own thread. It stops discovery, opens a secure RFCOMM
 * socket to the owner's device and, if that throws, tries again through
 * BluetoothConnection.connectSocket. On success it stores the socket's streams in
 * BluetoothConnection's static fields and sets state 10000 (CONN_SUCCESS). If both attempts fail,
 * or opening the streams fails, it sets 20000 (CONN_FAILED) and calls disconnect.
 */
package com.garnovex;

import java.io.IOException;

// Referenced classes of package com.garnovex:
//            BluetoothConnection

class BluetoothConnectThread extends Thread {

    @Override
    public void run() {
        // True once the attempt has failed; connectSocket also returns true on failure, so its
        // result carries straight over.
        boolean flag = false;
        connection.bluetoothadapter.cancelDiscovery();
        try {
            BluetoothConnection.bts = connection.bd.createRfcommSocketToServiceRecord(connection.uuid);
            BluetoothConnection.bts.connect();
        } catch (IOException e) {
            e.printStackTrace();
            flag = connection.connectSocket();
        }
        synchronized (this) {
            connection.thread = null;
        }
        // Streams are only taken from a socket that connected; bts is not checked for null here.
        if (!flag) {
            try {
                BluetoothConnection.iStream = BluetoothConnection.bts.getInputStream();
                BluetoothConnection.oStream = BluetoothConnection.bts.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                flag = true;
            }
        }
        if (flag) {
            connection.setState(20000);
            connection.disconnect();
        } else {
            connection.setState(10000);
        }
    }

    final BluetoothConnection connection;

    BluetoothConnectThread(BluetoothConnection bluetoothconnection) {
        connection = bluetoothconnection;
    }
}
