/*
 * Adapts the shared BLE device base class to the BODYFAT_SH200G protocol handler. The base class
 * obtains its handler through createHFBase, and getBODYFAT_SH500 casts it back for callers.
 * Received bytes are logged as hex and as text before the base class processes them. Connection
 * states go to the callback after the base class has handled them.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BODYFAT_SH200G;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

public class SH200G_Device_4 extends HFBleDevice {
    SH200G_Device_4_CallBack mSH200G_Device_4_CallBack;

    public SH200G_Device_4(Activity activity, SH200G_Device_4_CallBack SH200G_Device_4_CallBack) {
        super(activity);
        this.mSH200G_Device_4_CallBack = SH200G_Device_4_CallBack;
    }

    ///重写基类函数
    @Override
    protected HFBase createHFBase() {
        // The handler receives both the host callback and this device, so decoded results reach
        // the host through the same callback object.
        return new BODYFAT_SH200G(mSH200G_Device_4_CallBack, SH200G_Device_4.this);
    }

    /**
     * Casts the handler the base class holds. This only works if it was created by createHFBase
     * above.
     */
    BODYFAT_SH200G getBODYFAT_SH500() {
        return (BODYFAT_SH200G) mHFBase;
    }

    ///接收数据
    @Override
    protected void receiverData(byte[] data) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(data, true));
        DLog.e(TAG, "receiverData: " + new String(data));
        super.receiverData(data);
    }

    @Override
    protected void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // The callback may be null here, in which case states are only handled by the base class.
        if (mSH200G_Device_4_CallBack != null) {
            mSH200G_Device_4_CallBack.onDeviceConnectionStatus(state);
        }
    }

    public interface SH200G_Device_4_CallBack extends BODYFAT_SH200G.BODYFAT_SH200GCallback {
        /**
         * 设备连接状态
         *
         * @param state
         */
        void onDeviceConnectionStatus(int state);
    }
}
