/*
 * Wraps a Bluetooth LE blood-pressure monitor whose protocol object, BPM_FTC26, is built in
 * createHFBase and read back by casting mHFBase. Each received packet is logged as hex before the
 * parent processes it. Connection statuses go to the listener after the parent handles them. The
 * measure commands forward only while a protocol object exists, and nothing is sent on its own
 * when a connection is made.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BPM_FTC26;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

public class FTC26_Device_4 extends HFBleDevice {

    @Override
    public void disConnected() {
        super.disConnected();
    }

    FTC26_Device_4_CallBack mFTC26_Device_4_CallBack;
    public interface FTC26_Device_4_CallBack extends BPM_FTC26.BPM_FTC26Callback {
        void onDeviceConnectionStatus(int status);
    }
    /**
     * All methods are empty, so callers can override only the events they need.
     */
    public static class FTC26_Device_4_CallBack_Imp implements FTC26_Device_4_CallBack{

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onError(int code, String msg) {

        }

        @Override
        public void onStartMeasure() {

        }

        @Override
        public void onPressureValue(int pressure, boolean complete) {
            
        }

        @Override
        public void onEndMeasure() {

        }

        @Override
        public void onResult(int result, int sbp, int dbp, boolean irregular) {

        }
    }

    public FTC26_Device_4(Activity activity, FTC26_Device_4_CallBack mFTC26_Device_4_CallBack) {
        super(activity);
        this.mFTC26_Device_4_CallBack = mFTC26_Device_4_CallBack;
    }
    /**
     * Returns null while mHFBase is null; any other type in mHFBase throws ClassCastException.
     */
    BPM_FTC26 getBPM_BA806() {
        return ((BPM_FTC26) mHFBase);
    }

    @Override
    protected void receiverData(byte[] data) {
        // Logs every packet at error level before the parent parses it, so received traffic
        // appears in the log whatever the log level.
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(data,true));
        super.receiverData(data);
    }

    @Override
    public HFBase createHFBase() {
        return new BPM_FTC26(mFTC26_Device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // Called for every status after the parent has handled it; there is no null check here, so
        // the listener given to the constructor is used directly.
        mFTC26_Device_4_CallBack.onDeviceConnectionStatus(status);

    }


    /**
     * Does nothing when no protocol object exists.
     */
    public void startMeasure() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().startMeasure();
        }
    }


    public void endMeasure() {
        if (getBPM_BA806() != null) {
            getBPM_BA806().endMeasure();
        }
    }

}
