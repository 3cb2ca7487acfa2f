/*
 * Wraps a Bluetooth LE blood-pressure device in HFBleDevice. createHFBase supplies a BPM_B65T that
 * gets the callback, and the command methods forward to it through a cast of mHFBase. Each
 * connection state goes first to the base class and then to the callback.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BPM_B65T;
import com.galdadex.library.HFBase;

public class B65T_Device_4 extends HFBleDevice {

    /**
     * Given to BPM_B65T as its listener, and also receives connection states.
     */
    B65T_Device_CallBack mIB65T_device_callBack;

    @Override
    public void disConnected() {
        super.disConnected();

    }

    public B65T_Device_4(Activity context, B65T_Device_CallBack IB65T_device_callBack) {
        super(context);
        mIB65T_device_callBack = IB65T_device_callBack;
    }

    public interface B65T_Device_CallBack extends BPM_B65T.BPM_HFB65TCallback {
        void onDeviceConnectionStatus(int type);
    }

    public void startMeasuring() {
        // Each command is skipped without notice while mHFBase is null.
        if (getBPM_HFB65T() != null) {
            getBPM_HFB65T().startMeasuring();
        }
    }

    public void endMeasuring() {
        if (getBPM_HFB65T() != null) {
            getBPM_HFB65T().endMeasuring();
        }
    }

    public void turnOnVoice() {
        if (getBPM_HFB65T() != null) {
            getBPM_HFB65T().turnOnVoice();
        }
    }

    public void turnOffVoice() {
        if (getBPM_HFB65T() != null) {
            getBPM_HFB65T().turnOffVoice();
        }
    }

    BPM_B65T getBPM_HFB65T() {
        // The cast holds because createHFBase returns a BPM_B65T.
        return (BPM_B65T) mHFBase;
    }

    @Override
    public HFBase createHFBase() {
        return new BPM_B65T(mIB65T_device_callBack, this);
    }


    @Override
    public void connectDeviceState(int connectState) {
        super.connectDeviceState(connectState);
        // The base class handles the state first, so the callback runs after that work is done.
        mIB65T_device_callBack.onDeviceConnectionStatus(connectState);
    }


    /**
     * Empty implementations, so a caller overrides only the methods it needs.
     */
    public static class B65T_Device_CallBack_Imp implements B65T_Device_CallBack {

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onSuccessValue(String fat, String water, String muscle) {

        }

        @Override
        public void onDeviceConnectionStatus(int type) {

        }

        @Override
        public void onPressureValue(int pressureValue) {

        }
    }
}
