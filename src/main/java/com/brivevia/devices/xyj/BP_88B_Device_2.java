/*
 * Drives a blood-pressure device through a classic Bluetooth client, with createHFBase supplying a
 * BPM_BP88B. When the connection state becomes 2, a background thread sends startConnect and then
 * selectBattery, half a second apart. Every state, 2 included, goes to the callback at once,
 * before those delayed commands run.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.bt2.HFBluetoothClient;
import com.galdadex.library.BPM_BP88B;
import com.galdadex.library.HFBase;

public class BP_88B_Device_2 extends HFBluetoothClient {

    String TAG = BP_88B_Device_2.class.getSimpleName();

    BP_88B_Device_2_Callback mBP88B_Device_2_Callback;

    public BP_88B_Device_2(Activity context, BP_88B_Device_2_Callback callback) {
        super(context);
        mBP88B_Device_2_Callback = callback;
    }

    public interface BP_88B_Device_2_Callback extends BPM_BP88B.BPM_BPM_BP88BCallback {
        void onDeviceConnectionStatus(int type);
    }

    BPM_BP88B getBPM_BP88B() {
        return (BPM_BP88B) mHFBase;
    }


    @Override
    public void onDeviceConnectionStatus(int type) {
        // 2: connected
        if (type == 2) {
            // Runs on its own thread so the two 500 ms pauses do not block the thread that
            // delivered the status.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    // Checked again before each command, since mHFBase may be null.
                    if (getBPM_BP88B() != null) {
                        getBPM_BP88B().startConnect();
                    }
                    SystemClock.sleep(500);
                    if (getBPM_BP88B() != null) {
                        getBPM_BP88B().selectBattery();
                    }
                }
            }).start();
        }
        // Forwarded at once, without waiting for the commands above.
        mBP88B_Device_2_Callback.onDeviceConnectionStatus(type);
    }

    @Override
    protected void onReceiveData(byte[] recieve_data, int wBlueToothLen) {
        super.onReceiveData(recieve_data, wBlueToothLen);
    }

    @Override
    public HFBase createHFBase() {
        return new BPM_BP88B(mBP88B_Device_2_Callback, this);
    }

    @Override
    public synchronized void stopConnect() {
        super.stopConnect();
    }

    /**
     * selectBattery is also sent after every connect; this method lets the caller request it
     * again.
     */
    public void selectBattery() {
        if (getBPM_BP88B() != null) {
            getBPM_BP88B().selectBattery();
        }
    }

    public void startMeasuring() {
        if (getBPM_BP88B() != null) {
            getBPM_BP88B().startMeasuring();
        }
    }

    public void endMeasuring() {
        if (getBPM_BP88B() != null) {
            getBPM_BP88B().endMeasuring();
        }
    }
}
