/*
 * Adapts a BLE device to HFBleDevice with a TEMP_BiolandIT parser built around the caller's
 * callback. When connectDeviceState reports status 9, a background thread asks the parser to sync
 * the device date. Every status is then forwarded to the callback. receiverData logs each packet
 * as hex and passes it to the base class.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_BiolandIT;

public class Bioland_IT_Device_4 extends HFBleDevice {

    public Bioland_IT_Device_4(Activity mActivity, Bioland_IT_Device_CallBack mBioland_IT_Device_CallBack) {
        super(mActivity);
        this.mBioland_IT_Device_CallBack = mBioland_IT_Device_CallBack;
    }

    Bioland_IT_Device_CallBack mBioland_IT_Device_CallBack;

    @Override
    public void connectDeviceState(int i) {
        super.connectDeviceState(i);
        // 9: connected and notifications enabled, sync the device clock
        if (i == 9) {
            // The sync runs on its own thread, so connectDeviceState returns without waiting for
            // the write. The parser is read again inside the thread and the sync is skipped if it
            // is null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (getTEMP_BiolandIT() != null) {
                        getTEMP_BiolandIT().syncDeviceDate((byte) 0);
                    }
                }
            }).start();
        }
        // The callback is called here without a null check, so the constructor must receive a
        // non-null one.
        mBioland_IT_Device_CallBack.onDeviceConnectionStatus(i);
    }

    @Override
    protected HFBase createHFBase() {
        return new TEMP_BiolandIT(mBioland_IT_Device_CallBack, this);
    }

    TEMP_BiolandIT getTEMP_BiolandIT() {
        return (TEMP_BiolandIT) mHFBase;
    }

    @Override
    protected void receiverData(byte[] hexValue) {
        DLog.e(TAG, HexUtil.formatHexString(hexValue, true));
        super.receiverData(hexValue);
    }

    public interface Bioland_IT_Device_CallBack extends TEMP_BiolandIT.TEMP_BiolandITCallback {
        void onDeviceConnectionStatus(int i);
    }

    public static class Bioland_IT_Device_4_Imp implements Bioland_IT_Device_CallBack{

        @Override
        public void onDeviceConnectionStatus(int i) {

        }

        @Override
        public void onValue(String temp, String unit) {

        }

        @Override
        public void onDeviceInfo(String info, int i) {

        }
    }
}
