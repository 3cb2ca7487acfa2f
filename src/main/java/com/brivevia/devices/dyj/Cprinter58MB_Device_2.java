/*
 * Drives a Bluetooth receipt printer through one BluetoothPort kept in mBluetoothPort and reports
 * integer statuses to the callback: 1 on construction, 2 or 4 after a connect attempt, and 17 when
 * stopConnect closes a held port. startConnect and stopConnect lock the instance, and the connect
 * thread checks under that lock that the field still holds its port before it reports.
 * toPrintContent gets the receipt bytes from PrintContent and writes them on a new thread.
 */
package com.brivevia.devices.dyj;

import android.graphics.Bitmap;

import com.gprinter.io.BluetoothPort;

import java.util.List;

public class Cprinter58MB_Device_2 {
    public interface Cprinter58MB_Device_2_CallBack {

        void onDeviceConnectionStatus(int status);

    }

    String TAG = getClass().getSimpleName();

    private BluetoothPort mBluetoothPort;

    Cprinter58MB_Device_2_CallBack mCprinter58MB_Device_2_CallBack;


    /**
     * The callback must be non-null, because it is called with status 1 at once.
     */
    public Cprinter58MB_Device_2(Cprinter58MB_Device_2_CallBack callBack) {
        mCprinter58MB_Device_2_CallBack = callBack;
        mCprinter58MB_Device_2_CallBack.onDeviceConnectionStatus(1);
    }

    /**
     * Connects only while no port is held. openPort() runs on a new thread, so
     * status 2 or 4 is delivered on that thread, not the caller's.
     */
    public synchronized void startConnect(final String address) {
        // The field is set before openPort() returns, so a second call during a pending connect
        // does nothing.
        if (mBluetoothPort == null) {
            final BluetoothPort port = new BluetoothPort(address);
            mBluetoothPort = port;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean opened = port.openPort();
                    // If stopConnect ran while openPort() was blocking, the field no longer holds
                    // this port, so the port is closed and no status is sent.
                    synchronized (Cprinter58MB_Device_2.this) {
                        if (mBluetoothPort != port) {
                            if (opened) {
                                port.closePort();
                            }
                            return;
                        }
                        // Clearing the field on failure lets a later startConnect retry.
                        if (!opened) {
                            mBluetoothPort = null;
                        }
                    }

                    if (opened) {
                        mCprinter58MB_Device_2_CallBack.onDeviceConnectionStatus(2);
                    } else {
                        mCprinter58MB_Device_2_CallBack.onDeviceConnectionStatus(4);
                    }

                }
            }).start();
        }

    }


    public void toPrintContent(final String text1,
                               final String text2,
                               final String text3,
                               final String text4,
                               final String text5,
                               final List<String> info,
                               final List<String> medicalData,
                               final Bitmap bitmap
                               ) {
        // A port that is still opening also counts as held here, and the write and any exception
        // from it stay on the new thread.
        if (mBluetoothPort != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBluetoothPort.writeDataImmediately(
                                PrintContent.getReceipt_Report(text1,
                                        text2,
                                        text3,
                                        text4,
                                        text5,
                                        info,
                                        medicalData,
                                        bitmap
                                ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Nulling the field makes a connect thread still inside openPort() close its own port; 17 is
     * sent only when a port was held.
     */
    public synchronized void stopConnect() {
        if (mBluetoothPort != null) {
            mBluetoothPort.closePort();
            mBluetoothPort = null;
            if (mCprinter58MB_Device_2_CallBack != null) {
                mCprinter58MB_Device_2_CallBack.onDeviceConnectionStatus(17);
            }
        }
    }



}
