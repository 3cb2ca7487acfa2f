/*
 * Adapts a BLE device base class to an alcohol-reading protocol object. createHFBase builds an
 * ALCOHOL_MrBlack from the caller's callback and this device. Received bytes are logged as text
 * and passed up unchanged. Each connection-state change is handled by the base class before the
 * callback hears of it.
 */
package com.brivevia.devices.jj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.ALCOHOL_MrBlack;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

public class MrBlack_Device_4  extends HFBleDevice {

    MrBlack_Device_4_CallBack mMrBlack_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    public MrBlack_Device_4(Activity activity, MrBlack_Device_4_CallBack MrBlack_Device_4_CallBack) {
        super(activity);
        mMrBlack_Device_4_CallBack = MrBlack_Device_4_CallBack;
    }

    /**
     * The cast holds only while mHFBase is the ALCOHOL_MrBlack that createHFBase builds; any other
     * HFBase subtype throws ClassCastException.
     */
    ALCOHOL_MrBlack getALCOHOL_MrBlack() {
        return (ALCOHOL_MrBlack) mHFBase;
    }

    @Override
    protected HFBase createHFBase() {
        return new ALCOHOL_MrBlack(mMrBlack_Device_4_CallBack, MrBlack_Device_4.this);
    }

    @Override
    protected void connectDeviceState(int connectionInfo) {
        super.connectDeviceState(connectionInfo);
        mMrBlack_Device_4_CallBack.onDeviceConnectionStatus(connectionInfo);
    }

    @Override
    protected void receiverData(byte[] data) {
        // new String(data) decodes the bytes with the platform default charset, for the log only;
        // the base class still gets the raw array.
        DLog.e(TAG, "receiverData: "+new String(data));
        super.receiverData(data);
    }

    public static interface MrBlack_Device_4_CallBack extends ALCOHOL_MrBlack.ALCOHOL_MrBlackCallback {
        public void onDeviceConnectionStatus(int connectionInfo);
    }

    /**
     * No-op implementation of both callbacks, so a caller can override just the one it needs.
     */
    public static class MrBlack_Device_4_CallBack_Imp implements MrBlack_Device_4_CallBack {
        @Override
        public void onResutValue(String name, String plateNumber, String deviceId, String alcoholValue, String content, String user, String datetime) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionInfo) {

        }
    }
}
