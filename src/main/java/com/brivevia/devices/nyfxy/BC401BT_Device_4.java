/*
 * Wraps the urine analyzer as a BLE device whose superclass feeds received packets into a
 * URINE_BC401 decoder, which createHFBase builds with the caller's callback. Query methods forward
 * to that decoder when it exists. Connection changes go to the superclass first. Once the
 * connection is up with notifications enabled, the latest stored record is requested on a new
 * thread, and every state is then passed to the callback.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.URINE_BC401;

/**
 * 尿液分析
 */
public class BC401BT_Device_4 extends HFBleDevice {

    /**
     * Given to the decoder in createHFBase and also told of every connection state.
     */
    BC401BT_Device_4_CallBack mBC401BTNow_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    public interface BC401BT_Device_4_CallBack extends URINE_BC401.URINE_HFBC401Callback {
        public void onDeviceConnectionStatus(int state);
    }

    public void searchProductLogo() {//读取设备的品牌（主控版本号）
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().searchProductLogo();
        }
    }

    public void searchDeviceVersion() {//读取设备版本
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().searchDeviceVersion();
        }
    }

    public void getLastData() {//读取设备最近一次数据
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().getLastData();
        }
    }

    public void syncDeviceDate() {//同步设备日期
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().syncDeviceDate();
        }
    }

    public void deleteAllData() {//删除所有数据
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().deleteAllData();
        }
    }

    public void searchDevicePower() {//读取设备电量
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().searchDevicePower();
        }
    }

    public void searchDeviceSN() {//读取设备序列号
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().searchDeviceSN();
        }
    }

    public void searchDeviceDate() {//读取设备时间
        if (getURINE_HFBC401() != null) {
            getURINE_HFBC401().searchDeviceDate();
        }
    }

    public BC401BT_Device_4(Activity context, BC401BT_Device_4_CallBack bTNowCallback) {
        super(context);
        mBC401BTNow_Device_4_CallBack = bTNowCallback;
    }

    /**
     * Casts the superclass's mHFBase; the result is null until that field is set, which is why
     * each query method checks it first.
     */
    URINE_BC401 getURINE_HFBC401() {
        return (URINE_BC401) mHFBase;
    }

    @Override
    protected HFBase createHFBase() {
        return new URINE_BC401(mBC401BTNow_Device_4_CallBack, this);
    }

    @Override
    protected void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Services discovered, fetch the latest record
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            // getLastData runs on its own thread, so this method returns and forwards the state
            // without waiting for the request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLastData();
                }
            }).start();
        }
        mBC401BTNow_Device_4_CallBack.onDeviceConnectionStatus(state);
    }

    @Override
    protected void receiverData(byte[] b) {
        // Logs each packet as hex before the superclass handles it.
        DLog.e(TAG, HexUtil.formatHexString(b, true));
        super.receiverData(b);
    }
}
