/*
 * Connects a BLE meter through HFBleDevice, with GLU_SinocareUG11Air as the protocol object. A
 * type value chosen at construction is passed into that object when createHFBase builds it. UA and
 * GLU readings reach the caller's callback through the library, and connection state is forwarded
 * to the same callback after the base handling.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.GLU_SinocareUG11Air;
import com.galdadex.library.HFBase;

public class Sinocare_Ug_11_Air_Devices_4 extends HFBleDevice {

    Sinocare_Ug_11_Air_Devices_4_Callback mSinocare_Ug_11_Air_Devices_4_Callback;
    /**
     * This is the type value passed to GLU_SinocareUG11Air. The constructor that omits it uses 1.
     */
    private int mSinocareType = 1;
    public Sinocare_Ug_11_Air_Devices_4(Activity context,Sinocare_Ug_11_Air_Devices_4_Callback callback){
        // Delegates with type 1, so both constructors set the same fields.
        this(context,1,callback);
    }
    public Sinocare_Ug_11_Air_Devices_4(Activity context, int sinocareType, Sinocare_Ug_11_Air_Devices_4_Callback callback) {
        super(context);
        mSinocareType = sinocareType;
        mSinocare_Ug_11_Air_Devices_4_Callback = callback;
    }

    @Override
    protected HFBase createHFBase() {
        // The type, the callback and this device are all fixed when the protocol object is built.
        // Changing the type later has no effect on an object that already exists.
        return new GLU_SinocareUG11Air(mSinocare_Ug_11_Air_Devices_4_Callback,mSinocareType,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // This throws NullPointerException if the constructor was given a null callback.
        mSinocare_Ug_11_Air_Devices_4_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Adds connection status to the library's reading callbacks.
     */
    public interface Sinocare_Ug_11_Air_Devices_4_Callback extends GLU_SinocareUG11Air.GLU_SinocareUG11AirCallback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * Empty implementation for callers that override only some callbacks.
     */
    public static class Sinocare_Ug_11_Air_Devices_4_Callback_Imp implements Sinocare_Ug_11_Air_Devices_4.Sinocare_Ug_11_Air_Devices_4_Callback{

        @Override
        public void onUAValue(String value, String type, String extra) {

        }

        @Override
        public void onGLUValue(String value, String type, String extra) {

        }

        @Override
        public void onDeviceConnectionStatus(int status) {

        }
    }
}
