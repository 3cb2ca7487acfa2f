/*
 * Connects a BLE meter through HFBleDevice, with GLU_GUC1 as the protocol object built in
 * createHFBase. GLU_GUC1 reports GLU, UA and CHOL values and low/high indications to the caller's
 * callback. Connection state changes are handled by the base class first and then forwarded to the
 * same callback.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.GLU_GUC1;
import com.galdadex.library.HFBase;

public class GUC_1_Devices_4 extends HFBleDevice {

    GUC_1_Devices_4_Callback mIGUC_1_Devices_4_Callback;

    public GUC_1_Devices_4(Activity context, GUC_1_Devices_4_Callback GUC_1_Devices_4_Callback) {
        super(context);
        mIGUC_1_Devices_4_Callback = GUC_1_Devices_4_Callback;
    }

    @Override
    protected HFBase createHFBase() {
        // The protocol object is given this device and the caller's callback, which it uses to
        // report parsed values.
        return new GLU_GUC1(mIGUC_1_Devices_4_Callback,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // This is forwarded after the base handling. A null callback passed to the constructor
        // makes it throw NullPointerException.
        mIGUC_1_Devices_4_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Adds connection status to the GLU_GUC1 callbacks, so one listener gets values and link
     * state.
     */
    public interface GUC_1_Devices_4_Callback extends GLU_GUC1.GLU_HFGUC1Callback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * Empty implementation that callers can subclass to handle only some events.
     */
    public static class GUC_1_Devices_4_Callback_Imp implements GUC_1_Devices_4.GUC_1_Devices_4_Callback{

        @Override
        public void onGLUValue(String value) {

        }

        @Override
        public void onUAValue(String value) {

        }

        @Override
        public void onCHOLValue(String value) {

        }

        @Override
        public void onLowValue(String value) {

        }

        @Override
        public void onHighValue(String value) {

        }

        @Override
        public void onDeviceConnectionStatus(int status) {

        }
    }
}
