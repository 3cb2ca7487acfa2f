/*
 * Wraps the older BluetoothAdapter LE scan API, passing each result to a LeScanListenter, and
 * keeps the scan going by restarting it on a repeating timer. scanLeDevice(true) starts a Timer
 * that every 10 s stops the scan, waits 500 ms and starts it again; scanLeDevice(false) stops the
 * scan and cancels the timer. The task restarts a scan only while its timer is still mTimer,
 * checked under the same lock scanLeDevice(false) takes.
 */
package com.brivevia.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galdadex.library.DLog;

import java.util.Timer;
import java.util.TimerTask;

public class UniversalBluetoothUtil4 {

    private static final String TAG = "UniversalBluetoothUtil4";
    private Context context;
    private LeScanListenter leScanListenter;
    private BluetoothAdapter mBluetoothAdapter;
    Timer mTimer;


    public UniversalBluetoothUtil4(Context context, LeScanListenter leScanListenter) {
        this.context = context;
        this.leScanListenter = leScanListenter;
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on devices without Bluetooth; openBbletooth and scanLeDevice
        // check for that.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    /**
     * 判断蓝牙是否打开
     */
    public void openBbletooth() {
        // Only asks the system to enable Bluetooth; whether the user agrees is not reported back
        // here.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            //提示用户未打开蓝牙，弹出系统提示框打开系统设置
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enableBtIntent);
        }
    }

    /**
     * 在新的5.0API中， LeScanCallback是被弃用的，取而代之的是ScanCallback
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            leScanListenter.leScanCallBack(device, rssi, scanRecord);
        }
    };

    public void scanLeDevice(final boolean enable) {
        if (enable) {
            // Enabling again while a timer exists does nothing, so only one timer cycles the scan.
            if (mTimer == null && mBluetoothAdapter != null) {
                final Timer timer = new Timer();
                mTimer = timer;
                // The first run fires at once, so scanning starts about 500 ms after the call and
                // is cycled every 10 s.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        DLog.e("1000 * " + 6);
                        mBluetoothAdapter.stopLeScan(leScanCallback);
                        SystemClock.sleep(500);
                        synchronized (UniversalBluetoothUtil4.this) {
                            if (mTimer == timer) {
                                mBluetoothAdapter.startLeScan(leScanCallback);
                            }
                        }
                    }
                }, 0, 1000 * 10);
            }
        } else {
            synchronized (this) {
                if (mTimer != null) {
                    // Stops the current scan before cancelling; a restart pending in the timer
                    // thread sees the cleared timer and does not start a scan.
                    mBluetoothAdapter.stopLeScan(leScanCallback);
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }
    }

    public void stopScanLeDevice() {
        scanLeDevice(false);
    }

    public interface LeScanListenter {
        void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

}
