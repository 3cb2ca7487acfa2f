/*
 * Wraps a Bluetooth LE blood-pressure device in HFBleDevice and passes the protocol work to a
 * BPM_BA806 made by createHFBase. Received data is logged as hex before the base class processes
 * it. Connection states go to the base class first and then to the callback. Each public command
 * forwards to BPM_BA806 only when mHFBase is set.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BPM_BA806;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

public class BA806_Device_4 extends HFBleDevice {

    /**
     * Given to BPM_BA806 as its listener, and also receives connection states.
     */
    BA806_Device_4_CallBack mBA806_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();

    }

    public BA806_Device_4(Activity context, BA806_Device_4_CallBack IB65T_device_callBack) {
        super(context);
        mBA806_Device_4_CallBack = IB65T_device_callBack;
    }

    public interface BA806_Device_4_CallBack extends BPM_BA806.BPM_BA806Callback {
        void onDeviceConnectionStatus(int type);
    }

    BPM_BA806 getBPM_BA806() {
        // The cast holds because createHFBase returns a BPM_BA806.
        return (BPM_BA806) mHFBase;
    }

    @Override
    protected void receiverData(byte[] data) {
        // Logging only: the bytes reach the base class unchanged.
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(data, true));
        super.receiverData(data);
    }

    @Override
    public HFBase createHFBase() {
        return new BPM_BA806(mBA806_Device_4_CallBack, this);
    }


    @Override
    public void connectDeviceState(int connectState) {
        super.connectDeviceState(connectState);
        // The callback is told only after the base class has handled the state.
        mBA806_Device_4_CallBack.onDeviceConnectionStatus(connectState);
    }


    /**
     * Empty implementations, so a caller overrides only the callbacks it cares about.
     */
    public static class BA806_Device_4_CallBack_Imp implements BA806_Device_4_CallBack {

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onBPMPower(int power) {

        }

        @Override
        public void onBPMLowPower() {

        }

        @Override
        public void onBPMConfigurationcode(int device_id, int module_id) {

        }

        @Override
        public void onSuccessValue(String ecg, String highpressure, String lowpressure, boolean isan) {

        }

        @Override
        public void onDeviceConnectionStatus(int type) {

        }

        @Override
        public void onMeasureDate(String data) {

        }

        @Override
        public void onMeasureTime(String time) {

        }

        @Override
        public void onStartMeasure() {

        }

        @Override
        public void onEndMeasure() {

        }

        @Override
        public void onBPMShutdown() {

        }

        @Override
        public void onBPMSyncDateSuccess() {

        }

        @Override
        public void onBPMEndInit() {

        }

        @Override
        public void onBPMStartInit() {

        }
    }

    public void searchConfigurationcode() {
        // Each command here and below is dropped without notice when mHFBase is null.
        if (getBPM_BA806() != null) {
            getBPM_BA806().searchConfigurationcode();
        }
    }

    public void syncDeviceDate() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().syncDeviceDate();
        }
    }

    public void searchPowerInfo() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().searchPowerInfo();
        }
    }

    public void startMeasure() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().startMeasure();
        }
    }

    public void endMeasure() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().endMeasure();
        }
    }

    public void shutdown() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().shutdown();
        }
    }
}
