/*
 * Connects a BLE device whose packets are handled by a Waist_GR94103 object. createHFBase gives
 * that object the caller's callback and this device, and receiverData logs each incoming packet as
 * hex before the base class handles it. connectDeviceState passes each connection change to the
 * same callback, after the base class has handled it.
 */
package com.brivevia.devices.ywc;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.Waist_GR94103;

public class GemRed_Device_4 extends HFBleDevice {
    /**
     * Used both by the Waist_GR94103 object and by connectDeviceState, which calls it with no null
     * check, so the constructor needs a non-null callback.
     */
    GemRed_Device_4_CallBack mGemRed_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    public GemRed_Device_4(Activity activity, GemRed_Device_4_CallBack mGemRed_Device_4_CallBack) {
        super(activity);
        this.mGemRed_Device_4_CallBack = mGemRed_Device_4_CallBack;
    }

    /**
     * The cast works only while mHFBase is the object built by createHFBase.
     */
    Waist_GR94103 getWaist_GR94103() {
        return (Waist_GR94103) mHFBase;
    }


    @Override
    public HFBase createHFBase() {
        return new Waist_GR94103(mGemRed_Device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int connectDeviceState) {
        super.connectDeviceState(connectDeviceState);
        mGemRed_Device_4_CallBack.onDeviceConnectionStatus(connectDeviceState);
    }


    @Override
    protected void receiverData(byte[] bytes) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(bytes, true));
        super.receiverData(bytes);
    }


    public interface GemRed_Device_4_CallBack extends Waist_GR94103.Waist_GR94103Callback {
        void onDeviceConnectionStatus(int connectDeviceState);
    }

    /**
     * Methods that do nothing, so a caller can subclass this and override only the events it cares
     * about.
     */
    public static class GemRed_Device_4_Imp implements GemRed_Device_4_CallBack {

        @Override
        public void onDeviceConnectionStatus(int connectDeviceState) {

        }

        @Override
        public void onValue(int type, boolean available, String value) {

        }
    }
}
