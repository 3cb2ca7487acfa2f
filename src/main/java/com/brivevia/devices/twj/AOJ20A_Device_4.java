/*
 * Adapts a BLE device to HFBleDevice. createHFBase builds a TEMP_AOJ20A parser around the caller's
 * callback. receiverData logs each packet as hex and then passes it to the base class for parsing.
 * connectDeviceState lets the base class handle a status change first and then forwards it to the
 * callback. AOJ20A_Device_4_CallBack_Imp is an empty implementation to subclass when only some
 * events matter.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_AOJ20A;

public class AOJ20A_Device_4 extends HFBleDevice {
    AOJ20A_Device_4_CallBack mAOJ20A_Device_4_CallBack;

    public AOJ20A_Device_4(Activity mActivity, AOJ20A_Device_4_CallBack mAOJ20A_Device_4_CallBack) {
        super(mActivity);
        this.mAOJ20A_Device_4_CallBack = mAOJ20A_Device_4_CallBack;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected HFBase createHFBase() {
        return new TEMP_AOJ20A(mAOJ20A_Device_4_CallBack, this);
    }

    /**
     * The cast assumes mHFBase is the TEMP_AOJ20A that createHFBase returns.
     */
    TEMP_AOJ20A getTEMP_AOJ20A() {
        return (TEMP_AOJ20A) mHFBase;
    }

    @Override
    protected void receiverData(byte[] hexValue) {
        DLog.e(TAG, HexUtil.formatHexString(hexValue, true));
        super.receiverData(hexValue);
    }

    @Override
    protected void connectDeviceState(int i) {
        super.connectDeviceState(i);
        // The callback may be null, so it is checked before each notification.
        if (mAOJ20A_Device_4_CallBack != null) {
            mAOJ20A_Device_4_CallBack.onDeviceConnectionStatus(i);
        }
    }

    public interface AOJ20A_Device_4_CallBack extends TEMP_AOJ20A.TEMP_AOJ20ACallback {
        void onDeviceConnectionStatus(int i);
    }

    public static class AOJ20A_Device_4_CallBack_Imp implements AOJ20A_Device_4_CallBack {
        @Override
        public void onDeviceConnectionStatus(int i) {

        }

        @Override
        public void onValue(long time, int temp, String tempF, String tempC) {

        }
    }
}
