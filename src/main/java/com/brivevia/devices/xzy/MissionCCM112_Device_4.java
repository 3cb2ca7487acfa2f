/*
 * Bridges a BLE cholesterol meter to the shared BLE device base. createHFBase supplies a
 * LIPID_MissionCCM112 parser built with the caller's callback, and getLIPID_MissionCCM112 casts
 * the inherited mHFBase back to that type. connectDeviceState sends no command to the device; it
 * only lets the base handle each status and then relays it to the caller.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.LIPID_MissionCCM112;

public class MissionCCM112_Device_4 extends HFBleDevice {

    public interface Mission_Cholesterol_CCM112_Device_4_CallBack extends LIPID_MissionCCM112.LIPID_MissionCCM112Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    /**
     * Does nothing for either event; extend it and override only what is needed.
     */
    public static class Mission_Cholesterol_CCM112_Device_4_CallBack_Imp implements Mission_Cholesterol_CCM112_Device_4_CallBack {
        @Override
        public void onValue(String sampleType, String CHOLValue, String CHOLUnit, String TRIGValue, String TRIGUnit, String HDLValue, String HDLUnit) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionStatus) {

        }
    }
    Mission_Cholesterol_CCM112_Device_4_CallBack mMission_Cholesterol_CCM112_Device_4_CallBack;

    public MissionCCM112_Device_4(Activity activity, Mission_Cholesterol_CCM112_Device_4_CallBack devicesCallBack) {
        super(activity);
        mMission_Cholesterol_CCM112_Device_4_CallBack = devicesCallBack;
    }
    /**
     * Not called anywhere in this class, since no command is written on connect.
     */
    LIPID_MissionCCM112 getLIPID_MissionCCM112(){
        return (LIPID_MissionCCM112)mHFBase;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }
    @Override
    public HFBase createHFBase() {
        // The parser receives both the caller's callback and this device, so measurement results
        // reach the caller through onValue.
        return new LIPID_MissionCCM112(mMission_Cholesterol_CCM112_Device_4_CallBack, this);
    }

    @Override
    protected void receiverData(byte[] value) {
        super.receiverData(value);
    }

    @Override
    public void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        // No null check, so the constructor needs a real callback.
        mMission_Cholesterol_CCM112_Device_4_CallBack.onDeviceConnectionStatus(connectionStatus);
    }
}
