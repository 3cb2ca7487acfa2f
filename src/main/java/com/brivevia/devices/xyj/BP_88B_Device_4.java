/*
 * Wraps a Bluetooth LE blood-pressure monitor. The parent class runs the link, and createHFBase
 * builds the protocol object that the getter later reads back by casting mHFBase. That object is
 * given the caller's listener, so readings, battery and errors go straight to it. On each
 * connected status a background thread sends the connect handshake and then a battery query, 500
 * ms apart. The public command methods only forward to the protocol object when it exists.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BPM_BP88B;
import com.galdadex.library.HFBase;

public class BP_88B_Device_4 extends HFBleDevice {
    String TAG = BP_88B_Device_4.class.getSimpleName();
    BP_88B_Device_4_Callback mBP_88B_Device_4_Callback;

    /**
     * Adds the connection status to the protocol's own callbacks, so one listener gets both kinds
     * of event.
     */
    public interface BP_88B_Device_4_Callback extends BPM_BP88B.BPM_BPM_BP88BCallback {
        void onDeviceConnectionStatus(int status);
    }

    /**
     * Every method is empty, so a caller can subclass it and override only the events it needs.
     */
    public static class BP_88B_Device_4_Callback_Imp implements BP_88B_Device_4_Callback {

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onBatteryValue(int battery) {

        }

        @Override
        public void onSuccessValue(String sbp, String dbp, String bpm) {

        }

        @Override
        public void onError(int type, String text) {

        }

        @Override
        public void onStartMeasuring() {

        }

        @Override
        public void onEndMeasuring() {

        }

        @Override
        public void onPressureValue(int pressureValue) {

        }
    }

    public BP_88B_Device_4(Activity activity, BP_88B_Device_4_Callback mBP_88B_Device_4_Callback) {
        super(activity);
        this.mBP_88B_Device_4_Callback = mBP_88B_Device_4_Callback;

    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Returns null while mHFBase is null, because casting null gives null; any other type in
     * mHFBase throws ClassCastException.
     */
    BPM_BP88B getBPM_BP88B() {
        return ((BPM_BP88B) mHFBase);
    }

    @Override
    public HFBase createHFBase() {
        // Passes the same listener given to the constructor, so protocol events skip this class.
        return new BPM_BP88B(mBP_88B_Device_4_Callback, this);
    }

    @Override
    public void connectDeviceState(int status) {
        // The parent handles the status first; only then are commands queued and the listener
        // notified.
        super.connectDeviceState(status);
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {


            // Runs on its own thread so the two 500 ms sleeps do not block the thread that
            // reported the status.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    SystemClock.sleep(500);
                    // The getter is read again after each sleep instead of being cached, so a
                    // protocol object cleared during the wait is seen and skipped.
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
        // Fires for every status, not only connected, and does not wait for the background
        // commands.
        if (mBP_88B_Device_4_Callback != null) mBP_88B_Device_4_Callback.onDeviceConnectionStatus(status);
    }

    /**
     * Does nothing when no protocol object exists yet.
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
