/*
 * Runs classic Bluetooth discovery through the adapter held by BleManager and passes each found
 * device and the end of discovery to a LeScanListenter through a broadcast receiver. The
 * constructor registers the receiver and startSearchDevice starts discovery; with autoScan, each
 * finished discovery is started again. stopSearchDevice cancels discovery, reports a stopped scan,
 * unregisters the receiver and clears the adapter and listener, after which the instance cannot be
 * restarted.
 */
package com.brivevia.devices.bt4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.clj.fastble.BleManager;
import com.galdadex.library.DLog;

public class UniversalBluetoothUtil2_2 {

    private static final String TAG = "UniversalBluetoothUtil2_2";

    Context context;

    volatile boolean mAutoScan = false;
    BluetoothAdapter mBluetoothAdapter;
    LeScanListenter mScanListenter;

    public UniversalBluetoothUtil2_2(Context context, LeScanListenter listenter) {
        this.context = context;
        this.mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        this.mScanListenter = listenter;
        this.mAutoScan = false;

        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//扫描结束时广播
        filter.addAction(BluetoothDevice.ACTION_FOUND);//搜索到新设备的广播
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);//扫描状态改变广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//开关蓝牙状态的广播
        // Registered once per instance here and undone only in stopSearchDevice.
        context.registerReceiver(mReceiver, filter);//注册广播

    }

    /**
     * 启动扫描设备
     *
     * @param autoScan true:扫描结束后重新搜索; false:不重新搜索
     */
    public void startSearchDevice(boolean autoScan) {
        this.mAutoScan = autoScan;
        // A discovery that is already running is left alone, but the new autoScan choice still
        // applies when it finishes.
        if (this.mBluetoothAdapter != null && !mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * 停止扫描设备
     */
    public void stopSearchDevice() {
        if (this.mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }

        if (this.mScanListenter != null) {
            // Reported as false to mark a stop, unlike the true sent when discovery finishes by
            // itself.
            this.mScanListenter.onLeScanCompleted(false);
        }

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // repeated stop is caught here.
        try {
            context.unregisterReceiver(mReceiver);//注销广播
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mAutoScan = false;
        // With the adapter and listener cleared, later broadcasts and startSearchDevice calls do
        // nothing.
        mBluetoothAdapter = null;
        mScanListenter = null;
    }


    //用BroadcastReceiver来取得搜索结果
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only ACTION_FOUND and ACTION_DISCOVERY_FINISHED are acted on; scan-mode and
            // adapter-state broadcasts arrive but fall through.
            String action = intent.getAction();

            // 找到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                DLog.e(TAG, "BluetoothDevice.ACTION_FOUND");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mScanListenter != null) {
                    // Classic discovery supplies no RSSI or advertisement record here, so 0 and
                    // null are passed.
                    mScanListenter.onLeScanCallBack(device, 0, null);
                }

            }

            // 周期扫描结束
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                DLog.e(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
                // With autoScan set, each finished discovery starts the next one at once, and the
                // listener hears no completion until stopSearchDevice.
                if (mAutoScan) {
                    startSearchDevice(mAutoScan);
                } else {
                    if (mScanListenter != null)
                        mScanListenter.onLeScanCompleted(true);
                }
            }
        }
    };

    /**
     * Maps the adapter's device type constant to a label, with UNKNOWN for any other value.
     */
    private String getDeviceTypeString(BluetoothDevice device) {
        String string;
        int type = device.getType();
        if (BluetoothDevice.DEVICE_TYPE_CLASSIC == type) {
            string = "CLASSIC";
        } else if (BluetoothDevice.DEVICE_TYPE_LE == type) {
            string = "LE";
        } else if (BluetoothDevice.DEVICE_TYPE_DUAL == type) {
            string = "DUAL";
        } else {
            string = "UNKNOWN";
        }
        return string;
    }
}
