/*
 * Runs one Bluetooth LE scan on the adapter held by BleManager and passes each result to a
 * LeScanListenter until the scan ends. It ends either after 4 seconds on a background thread,
 * reported as completed(true), or through stopScanLeDevice, reported as false. takeListener hands
 * out the listener only once, so whichever ending comes first is the only one reported.
 */
package com.brivevia.devices.bt4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import com.clj.fastble.BleManager;

class UniversalBluetoothUtil4_2 {

    BluetoothAdapter mBluetoothAdapter;

    public UniversalBluetoothUtil4_2(LeScanListenter listenter) {
        mLeScanListenter = listenter;
        this.mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
    }


    LeScanListenter mLeScanListenter;

    public void startScanLeDevice() {
        // The same callback object is used to start and stop, because stopLeScan matches the scan
        // by callback instance.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(4000);
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                LeScanListenter listenter = takeListener();
                if (listenter != null) {
                    // Runs on the timer thread, not the thread that started the scan.
                    listenter.onLeScanCompleted(true);
                }
            }
        }).start();
    }

    public void stopScanLeDevice() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Cleared before reporting, so a later timeout or stop finds no listener and reports
        // nothing.
        LeScanListenter listenter = takeListener();
        if (listenter != null) {
            listenter.onLeScanCompleted(false);
        }
    }

    /**
     * Synchronized so the timer thread and a stop call cannot both get the listener.
     */
    private synchronized LeScanListenter takeListener() {
        LeScanListenter listenter = mLeScanListenter;
        mLeScanListenter = null;
        return listenter;
    }

    BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Results that arrive after the listener has been taken are dropped.
                    if (mLeScanListenter != null) {
                        mLeScanListenter.onLeScanCallBack(device, rssi, scanRecord);
                    }
                }
            };
}
