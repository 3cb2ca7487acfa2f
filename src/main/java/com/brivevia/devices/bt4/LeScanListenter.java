/*
 * Callback for each scan result and for the end of a scan.
 */
package com.brivevia.devices.bt4;

import android.bluetooth.BluetoothDevice;

public interface LeScanListenter {
    void onLeScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * The scanners pass true when a scan ends by itself and false when it is stopped.
     */
    void onLeScanCompleted(boolean recycle);
}
