/*
 * Drives a BLE glucose meter through HFBleDevice, with GLU_MissionOGM112 as the protocol object.
 * The public commands for deleting data, powering off and syncing the date forward to that object,
 * and are skipped while it is null. When the link reports that notifications are enabled, the date
 * sync is sent on the calling thread before the status is forwarded to the caller. Readings and
 * low/high events reach the caller through GLU_MissionOGM112.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.GLU_MissionOGM112;
import com.galdadex.library.HFBase;

public class Mission_OGM112_Devices_4 extends HFBleDevice {

    Mission_OGM112_Devices_4_Callback mMission_OGM112_Devices_4_Callback;
    public Mission_OGM112_Devices_4(Activity context, Mission_OGM112_Devices_4_Callback callback) {
        super(context);
        mMission_OGM112_Devices_4_Callback = callback;
    }

    public void deleteAllData(){
        // This forwards only when a protocol object exists; otherwise the request is silently
        // dropped.
        if(getGLU_MissionOGM112() != null )getGLU_MissionOGM112().deleteAllData();
    }
    public void powerOff(){
        if(getGLU_MissionOGM112() != null )getGLU_MissionOGM112().powerOff();
    }

    public void syncDeviceDate(){
        if(getGLU_MissionOGM112() != null) getGLU_MissionOGM112().syncDeviceDate();
    }

    /**
     * This is an unchecked cast of the inherited mHFBase and returns null while none is set.
     */
    GLU_MissionOGM112 getGLU_MissionOGM112(){
        return (GLU_MissionOGM112) mHFBase;
    }

    @Override
    protected HFBase createHFBase() {
        return new GLU_MissionOGM112(mMission_OGM112_Devices_4_Callback,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // 通知已开启，同步设备时间
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
            syncDeviceDate();
        }
        // There is no null check, so a null callback given to the constructor throws
        // NullPointerException.
        mMission_OGM112_Devices_4_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Adds connection status to the GLU_MissionOGM112 callbacks.
     */
    public interface Mission_OGM112_Devices_4_Callback extends GLU_MissionOGM112.GLU_MissionOGM112Callback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * A no-op implementation, so callers can override just the events they use.
     */
    public static class Mission_OGM112_Devices_4_Callback_Imp implements Mission_OGM112_Devices_4.Mission_OGM112_Devices_4_Callback{

        @Override
        public void onGLUValue(String value, String level, String unit) {

        }

        @Override
        public void onGluLow() {

        }

        @Override
        public void onGluHi() {

        }

        @Override
        public void onDeviceConnectionStatus(int status) {

        }
    }
}
