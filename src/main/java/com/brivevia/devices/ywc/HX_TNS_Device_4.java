/*
 * Connects a BLE device whose packets are handled by a Waist_HX801A object. That object reports
 * waistline, hipline, bustline, roller and other readings as strings through the callback.
 * createHFBase gives it the caller's callback and this device. receiverData logs each raw packet
 * as hex before the base class handles it. connectDeviceState passes each connection state on to
 * the same callback, after the base class has handled it.
 */
package com.brivevia.devices.ywc;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.Waist_HX801A;

public class HX_TNS_Device_4 extends HFBleDevice {
    /**
     * One object gets both the measurement callbacks and the connection-state callbacks;
     * connectDeviceState calls it with no null check, so it must not be null.
     */
    HX_TNS_Device_4_CallBack mHX_TNS_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    public HX_TNS_Device_4(Activity activity, HX_TNS_Device_4_CallBack mHX_TNS_Device_4_CallBack) {
        super(activity);
        this.mHX_TNS_Device_4_CallBack = mHX_TNS_Device_4_CallBack;
    }

    Waist_HX801A getWaist_HX801A() {
        // The cast works only while mHFBase is the Waist_HX801A made by createHFBase.
        return (Waist_HX801A) mHFBase;
    }


    @Override
    public HFBase createHFBase() {
        return new Waist_HX801A(mHX_TNS_Device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int connectDeviceState) {
        super.connectDeviceState(connectDeviceState);
        mHX_TNS_Device_4_CallBack.onDeviceConnectionStatus(connectDeviceState);
    }

    @Override
    protected void receiverData(byte[] bytes) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(bytes, true));
        super.receiverData(bytes);
    }

    public interface HX_TNS_Device_4_CallBack extends Waist_HX801A.Waist_HX801ACallback {
        void onDeviceConnectionStatus(int connectDeviceState);
    }

    /**
     * Every method is empty, so a subclass can override only the readings it uses and ignore the
     * rest.
     */
    public static class HX_TNS_Device_4_CallBack_Imp implements HX_TNS_Device_4_CallBack {

        @Override
        public void onDeviceConnectionStatus(int connectDeviceState) {

        }

        @Override
        public void onWaistlineValue(String value) {

        }

        @Override
        public void onHiplineValue(String value) {

        }

        @Override
        public void onBustlineValue(String value) {

        }

        @Override
        public void onRollerValue(String value) {

        }

        @Override
        public void onOtherValue(String value) {

        }
    }
}
