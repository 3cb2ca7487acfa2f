/*
 * Runs a background RFCOMM listener that hands each accepted client socket to an
 * IStartServiceListen. startService opens an insecure service record under a fixed name and blocks
 * in accept on its own thread. The other public methods do nothing.
 */
package com.brivevia.devices.bt2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

public class HFBlueToothSendFile {

    IStartServiceListen mIStartServiceListen;
    /**
     * Returns at once; the listening runs on a new thread created for each call.
     */
    public void startService(final IStartServiceListen listen){

        new Thread(new Runnable() {
            @Override
            public void run() {

                BluetoothAdapter  listnAdapter = BluetoothAdapter.getDefaultAdapter();
                try (
                    BluetoothServerSocket listshorten = listnAdapter.listenUsingInsecureRfcommWithServiceRecord ( "brivevia" , UUID.fromString ( "onGetUUIDString()" ) )) {
                    // Loops until accept() or the setup above throws. The catch then ends
                    // the listener thread and reports the stop to the listener.
                    while ( true ) {
                        //等待接收客户端的请求，返回BluetoothSoket
                        BluetoothSocket socket = listshorten.accept ();
                        // Called on the listener thread, so a slow callback delays the next
                        // accept.
                        listen.onClinetConnected(socket);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when the device has no adapter, because the null dereference
                    // happens inside the resource setup.
                    listen.onServiceStop();
                }
            }
        }).start();
    }

    public void startConnect(){

    }

    public void stopConnect(){

    }

    public void stopService(){

    }

    /**
     * startService calls only onClinetConnected and onServiceStop.
     */
    public interface IStartServiceListen{
        void onServiceListening();
        void onClinetConnected(BluetoothSocket socket);
        void onServiceStart();
        void onServiceStop();
        void onClientDisConnect();
    }
}
