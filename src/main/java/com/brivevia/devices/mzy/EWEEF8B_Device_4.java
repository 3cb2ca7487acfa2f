/*
 * Wraps a BLE device so that a DIAGNOSIS_EWEEF8B instance becomes the superclass's mHFBase and
 * receives its data; createHFBase builds it with the caller's callback, so its decoded values
 * reach that callback. Connection changes go to the superclass first and then to the same
 * callback. startMeasuring and endMeasuring pass through to the decoder only once it exists.
 */
package com.brivevia.devices.mzy;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.DIAGNOSIS_EWEEF8B;
import com.galdadex.library.HFBase;

public class EWEEF8B_Device_4 extends HFBleDevice {

    public interface EWEEF8B_Device_4_CallBack extends DIAGNOSIS_EWEEF8B.DIAGNOSIS_EWEEF8BCallback {
        public void onDeviceConnectionStatus(int state);
    }

    @Override
    protected HFBase createHFBase() {
        return new DIAGNOSIS_EWEEF8B(mEWEEF8B_Device_4_CallBack, this);
    }

    EWEEF8B_Device_4_CallBack mEWEEF8B_Device_4_CallBack;

    public EWEEF8B_Device_4(Activity context, EWEEF8B_Device_4_CallBack ewCallback) {
        super(context);
        mEWEEF8B_Device_4_CallBack = ewCallback;
    }

    /**
     * Casts the superclass's mHFBase. It yields null while no decoder exists, and the null checks
     * in the measuring methods rely on that.
     */
    DIAGNOSIS_EWEEF8B getDIAGNOSIS_EWEEF8B() {
        return (DIAGNOSIS_EWEEF8B) mHFBase;
    }

    @Override
    protected void receiverData(byte[] b) {
        super.receiverData(b);
    }

    @Override
    protected void connectDeviceState(int state) {
        super.connectDeviceState(state);
        if (mEWEEF8B_Device_4_CallBack != null) {
            mEWEEF8B_Device_4_CallBack.onDeviceConnectionStatus(state);
        }
    }

    public void startMeasuring() {
        if (getDIAGNOSIS_EWEEF8B() != null) {
            getDIAGNOSIS_EWEEF8B().startMeasuring();
        }
    }

    public void endMeasuring() {
        if (getDIAGNOSIS_EWEEF8B() != null) {
            getDIAGNOSIS_EWEEF8B().endMeasuring();
        }
    }

    /**
     * Empty implementation of every callback method, so a caller can subclass it and override only
     * what it needs.
     */
    public static class EWEEF8B_Device_4_CallBack_Imp implements  EWEEF8B_Device_4_CallBack{

        @Override
        public void onValue(String s) {

        }

        @Override
        public void onDeviceConnectionStatus(int state) {

        }
    }
}
