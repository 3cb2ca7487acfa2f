/*
 * Adapts a BLE device to the shared HFBleDevice base. createHFBase builds a TEMP_AET_R around the
 * caller's callback. receiverData decodes 13-byte frames itself rather than handing them to the
 * base class. connectDeviceState forwards every connection change to the same callback.
 * AETR_Device_4_CallBack_Imp has empty bodies, so callers can subclass it and override only the
 * events they need.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_AET_R;

public class AET_R_Device_4 extends HFBleDevice {
    AET_R_Device_4_CallBack mAET_R_Device_4_CallBack;

    public AET_R_Device_4(Activity mActivity, AET_R_Device_4_CallBack mAET_R_Device_4_CallBack) {
        super(mActivity);
        this.mAET_R_Device_4_CallBack = mAET_R_Device_4_CallBack;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected HFBase createHFBase() {
        return new TEMP_AET_R(mAET_R_Device_4_CallBack, this);
    }

    /**
     * The cast assumes mHFBase holds the TEMP_AET_R that createHFBase returns.
     */
    TEMP_AET_R getTEMP_AOJ20A() {
        return (TEMP_AET_R) mHFBase;
    }

    @Override
    protected void receiverData(byte[] hexValue) {
        DLog.e(TAG, HexUtil.formatHexString(hexValue, true));
        // Only frames of exactly 13 bytes are decoded. Any other length is logged and then
        // dropped, and the superclass parser is never called.
        if (hexValue.length == 13) {
            byte b0 = hexValue[9];
            byte b1 = hexValue[10];
            // Bytes 9 and 10 carry the reading. A value of 0xE0 or 0xF0 in byte 9 selects the LO
            // or HI callback instead of a number.
            if (b0 == (byte) 0xE0) {
                if (mAET_R_Device_4_CallBack != null) {
                    mAET_R_Device_4_CallBack.onValue_LO();
                }
            } else if (b0 == (byte) 0xF0) {
                if (mAET_R_Device_4_CallBack != null) {
                    mAET_R_Device_4_CallBack.onValue_HI();
                }
            } else {
                // The two signed bytes are joined as decimal text: byte 9 becomes the whole part
                // and byte 10 the decimal digits. For example, 36 and 5 give "36.5", which
                // parseFloat turns into 36.5f.
                String vauleT = String.format("%d.%d", b0, b1);
                if (mAET_R_Device_4_CallBack != null) {
                    mAET_R_Device_4_CallBack.onValue(Float.parseFloat(vauleT));
                }
            }
        }
    }

    @Override
    protected void connectDeviceState(int i) {
        super.connectDeviceState(i);
        if (mAET_R_Device_4_CallBack != null) {
            mAET_R_Device_4_CallBack.onDeviceConnectionStatus(i);
        }
    }

    public interface AET_R_Device_4_CallBack extends TEMP_AET_R.TEMP_TEMP_AET_RCallback {
        void onDeviceConnectionStatus(int i);
    }

    public static class AETR_Device_4_CallBack_Imp implements AET_R_Device_4_CallBack {

        @Override
        public void onValue_LO() {

        }

        @Override
        public void onValue_HI() {

        }

        @Override
        public void onDeviceConnectionStatus(int i) {

        }

        @Override
        public void onValue(float value) {

        }
    }
}
