/*
 * Connects a BLE meter through HFBleDevice. createHFBase supplies a GLU_BeneCheck protocol object
 * that reports GLU, UA, CHOL and HB values to the caller's callback. Connection state changes run
 * through the base class first and are then forwarded to that same callback.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.GLU_BeneCheck;
import com.galdadex.library.HFBase;

public class BeneCheck_Device_4 extends HFBleDevice {

    BeneCheck_Device_4_Callback mBeneCheck_Device_4_Callback;
    public BeneCheck_Device_4(Activity context, BeneCheck_Device_4_Callback callback) {
        super(context);
        mBeneCheck_Device_4_Callback = callback;
    }

    @Override
    protected HFBase createHFBase() {
        // The callback is shared: GLU_BeneCheck sends readings to it, and this class sends status
        // to it.
        return new GLU_BeneCheck(mBeneCheck_Device_4_Callback,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // This runs after the base handling. It throws NullPointerException if the constructor was
        // given a null callback.
        mBeneCheck_Device_4_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Adds connection status to the reading callbacks from GLU_BeneCheck.
     */
    public interface BeneCheck_Device_4_Callback extends GLU_BeneCheck.GLU_BeneCheckCallback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * A no-op implementation, so callers can subclass it and override only the methods they need.
     */
    public static class BeneCheck_Device_4_Callback_Imp implements BeneCheck_Device_4.BeneCheck_Device_4_Callback{

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onGLU(String value) {

        }

        @Override
        public void onUA(String value) {

        }

        @Override
        public void onCHOL(String value) {

        }

        @Override
        public void onHB(String value) {

        }
    }
}
