/*
 * Adapts a BLE lipid meter to the shared BLE device base. createHFBase builds a LIPID_LPM311
 * parser around the caller's callback and this device, and getLIPID_LPM311 reads it back from the
 * inherited mHFBase. Once notifications are enabled, connectDeviceState has the parser send its
 * command with writeCMD, then forwards every status to the caller.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.LIPID_LPM311;

public class LPM311_Device_4 extends HFBleDevice {

    public interface LPM311_Device_4_CallBack extends LIPID_LPM311.LIPID_LPM311Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    /**
     * No-op implementation of both callbacks; extend it to override only the events you need.
     */
    public static class LPM311_Device_4_CallBack_Imp implements LPM311_Device_4_CallBack {
        @Override
        public void onValue(String measureTime, String CHOLValue, String HDLValue, String LDLValue, String TRIGValue, String CHOLHDLRatio, String unit) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionStatus) {

        }
    }
    LPM311_Device_4_CallBack mLPM311_Device_4_CallBack;

    public LPM311_Device_4(Activity activity, LPM311_Device_4_CallBack devicesCallBack) {
        super(activity);
        mLPM311_Device_4_CallBack = devicesCallBack;
    }
    /**
     * The cast succeeds only while mHFBase holds a LIPID_LPM311 or null.
     */
    LIPID_LPM311 getLIPID_LPM311(){
        return (LIPID_LPM311)mHFBase;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }
    @Override
    public HFBase createHFBase() {
        return new LIPID_LPM311(mLPM311_Device_4_CallBack, this);
    }

    @Override
    protected void receiverData(byte[] value) {
        super.receiverData(value);
    }

    @Override
    public void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        // The command goes out only on the notify-success status, and only after
        // super.connectDeviceState has handled that status.
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {//设备通知使能成功
            if(getLIPID_LPM311() !=null){
                getLIPID_LPM311().writeCMD();
            }
        }
        // Reached for every status. The callback is not null-checked, so the constructor must
        // receive a non-null one.
        mLPM311_Device_4_CallBack.onDeviceConnectionStatus(connectionStatus);
    }
}
