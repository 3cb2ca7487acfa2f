/*
 * Drives a BLE glucose meter through HFBleDevice, with GLU_BioLandBGM as the protocol object. When
 * the link reports that notifications are enabled, a background thread asks the device to sync its
 * date. Every status is then forwarded to the caller's callback. Incoming and outgoing frames are
 * logged as hex through DLog before being passed to the base class.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.GLU_BioLandBGM;
import com.galdadex.library.HFBase;

public class BioLand_BGM_Device_4 extends HFBleDevice {

    BioLand_BGM_Devices_4_Callback mBIOLAND_BGM_Devices_4_Callback;
    public BioLand_BGM_Device_4(Activity context, BioLand_BGM_Devices_4_Callback callback) {
        super(context);
        mBIOLAND_BGM_Devices_4_Callback = callback;
    }

    /**
     * This is an unchecked cast of the inherited mHFBase. It returns null while no protocol object
     * exists.
     */
    GLU_BioLandBGM getGLU_BioLandBGM(){
        return (GLU_BioLandBGM) mHFBase;
    }

    @Override
    protected HFBase createHFBase() {
        return new GLU_BioLandBGM(mBIOLAND_BGM_Devices_4_Callback,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // 通知已开启，同步设备时间
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
            // The date sync runs on a separate thread, so this method returns without waiting for
            // it. The status callback below may therefore fire before the sync command is written.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // mHFBase is checked again on the worker thread, because it is read there
                    // rather than captured. The byte 0 is passed straight to the library.
                    if(getGLU_BioLandBGM() != null) getGLU_BioLandBGM().syncDeviceDate((byte)0);
                }
            }).start();

        }
        // This has no null check, so a null callback given to the constructor throws
        // NullPointerException on any status.
        mBIOLAND_BGM_Devices_4_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    @Override
    protected void receiverData(byte[] data) {
        // The frame is logged before it is handed on, so the log shows every received frame,
        // including ones the parser rejects.
        DLog.e(TAG,"receiverData: "+HexUtil.formatHexString(data, true));
        super.receiverData(data);
    }

    @Override
    protected void toWrite(byte[] data) {
        // Outgoing frames are logged here, which includes the date sync command.
        DLog.e(TAG,"toWrite: "+HexUtil.formatHexString(data, true));
        super.toWrite(data);
    }

    /**
     * Adds connection status to the library callback, so one object gets readings, device info,
     * countdown and link state.
     */
    public interface BioLand_BGM_Devices_4_Callback extends GLU_BioLandBGM.GLU_BioLandBGMCallback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * Empty implementation for callers that want to override only some methods.
     */
    public static class BioLand_BGM_Devices_4_Callback_Imp implements BioLand_BGM_Device_4.BioLand_BGM_Devices_4_Callback{

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onGLUValue(String value, String extra) {

        }

        @Override
        public void onDeviceInfo(String info, int type) {

        }

        @Override
        public void onCountDown(int time) {

        }
    }
}
