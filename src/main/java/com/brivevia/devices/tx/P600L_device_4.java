/*
 * Wraps a BLE device whose packets are logged as hex and then handed to the base class, which
 * parses them with a FetalHeart_P600L built in createHFBase. Audio and device-info results reach
 * the constructor's callback, which is also told of every connection state once the base has
 * processed it. audio2KHzTo8kHz forwards a playback setting to the parser.
 */
package com.brivevia.devices.tx;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.FetalHeart_P600L;
import com.galdadex.library.HFBase;

public class P600L_device_4 extends HFBleDevice {

    P600L_device_4_CallBack mP600L_device_4_CallBack ;

    /**
     * Unchecked cast of mHFBase; callers guard against null before using it.
     */
    FetalHeart_P600L getFetalHeart_P600L() {
        return (FetalHeart_P600L) mHFBase;
    }

    /**
     * 控制音频播放采样率
     *
     * @param enable 是否将2KHz音频转为8KHz播放
     */
    public void audio2KHzTo8kHz(boolean enable) {
        // Without a parser the call does nothing, and the setting is not remembered.
        if (getFetalHeart_P600L() != null) {
            getFetalHeart_P600L().audio2KHzTo8kHz(enable);
        }
    }

    public P600L_device_4(Activity mActivity, P600L_device_4_CallBack mP600L_device_4_CallBack) {
        super(mActivity);
        this.mP600L_device_4_CallBack = mP600L_device_4_CallBack;
    }

    @Override
    public HFBase createHFBase() {
        return new FetalHeart_P600L(mP600L_device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Called unguarded, so a null callback would fail here on the first state change.
        mP600L_device_4_CallBack.onDeviceConnectionStatus(state);
    }

    @Override
    protected void receiverData(byte[] datas) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(datas,true));

        // The base parses the packet after it has been logged.
        super.receiverData(datas);
    }

    /**
     * Empty adapter covering status, audio and device-info events.
     */
    public static class P600L_device_4_CallBack_Imp implements P600L_device_4_CallBack {
        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onDevicesAudio(short[] audio, short[] record) {

        }

        @Override
        public void onDeviceInfo(String deviceModel, int softVersion, int productOnlineStatus, int productIdentification, int currentBattry, boolean coding) {

        }
    }

    public interface P600L_device_4_CallBack extends FetalHeart_P600L.FetalHeart_P600LCallback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

}
