/*
 * Drives a BLE device through a MACHINE_HealthX object and keeps the link alive with a background
 * heartbeat. When the connected-and-notifying status arrives, a thread calls heartBeat every 2
 * seconds. The disconnect, connecting and failure statuses and release() stop that thread by
 * clearing a shared volatile flag. Every status is then forwarded to the callback when one is set.
 */
package com.brivevia.devices.healthx;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.MACHINE_HealthX;

import java.nio.charset.StandardCharsets;

public class HealthX_Device_4 extends HFBleDevice {
    private final static String TAG = HealthX_Device_4.class.getSimpleName();//打印日志标识
    MACHINE_HealthX mMACHINE_HealthX;
    HealthX_Device_Callback mHealthXSerialPortManager_CallBack;
    /**
     * Volatile because the BLE status path writes these fields while the heartbeat thread reads
     * them.
     */
    volatile boolean mRunThread;
    volatile Thread mHeartBeatThread;

    public HealthX_Device_4(Activity activityOrService, HealthX_Device_Callback HealthXSerialPortManager_CallBack) {
        super(activityOrService);
        this.mHealthXSerialPortManager_CallBack = HealthXSerialPortManager_CallBack;
    }

    @Override
    protected HFBase createHFBase() {
        return new MACHINE_HealthX(mHealthXSerialPortManager_CallBack, this);
    }

    MACHINE_HealthX getMACHINE_HealthX() {
        return (MACHINE_HealthX) mHFBase;
    }

    @Override
    protected void receiverData(byte[] value) {
        // Incoming bytes are logged as UTF-8 and passed on to the machine.
        DLog.e(TAG, new String(value, StandardCharsets.UTF_8));
        super.receiverData(value);
    }

    @Override
    protected void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        // Each status 9 starts a new thread that replaces the previous one, and clearing the flag
        // stops it.
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            mRunThread = true;
            mHeartBeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread stops once the flag is cleared or a newer thread has replaced it
                    // in mHeartBeatThread; the sleep comes first, so the first heartbeat goes out
                    // about 2 s after the status, and a flag cleared during the sleep still lets
                    // one more through.
                    while (mRunThread && mHeartBeatThread == Thread.currentThread()) {
                        SystemClock.sleep(2000);
                        if (getMACHINE_HealthX() != null)
                            getMACHINE_HealthX().heartBeat();
                    }
                }
            });
            mHeartBeatThread.start();
        } else if (connectionStatus == HFBluetoothConstants.s_DEVICE_UNCONNECTED
                || connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTING
                || connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED
                || connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
            // Statuses not listed here leave a running heartbeat untouched.
            mRunThread = false;
        }
        if (mHealthXSerialPortManager_CallBack != null) {
            mHealthXSerialPortManager_CallBack.onDeviceConnectionStatus(connectionStatus);
        }
    }

    @Override
    public void release() {
        // Cleared before the base release so the loop ends at its next check.
        mRunThread = false;
        super.release();
    }
}
