/*
 * Wraps a BLE device whose packets are logged as hex and then parsed by the base class into a
 * FetalHeart_MD1000AF4 created in createHFBase. Parsed results go to the constructor's callback,
 * which also receives each connection state after the base has handled it. audio2KHzTo8kHz
 * forwards a playback setting to that parser.
 */
package com.brivevia.devices.tx;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.FetalHeart_MD1000AF4;
import com.galdadex.library.HFBase;

public class MD1000AF4_device_4 extends HFBleDevice {

    MD1000AF4_device_4_CallBack mMD1000AF4_device_4_CallBack ;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Unchecked cast of mHFBase; the guard below skips the call when it is null.
     */
    FetalHeart_MD1000AF4 getFetalHeart_MD1000AF4() {
        return (FetalHeart_MD1000AF4) mHFBase;
    }

    /**
     * 控制音频播放采样率
     *
     * @param enable 是否将2KHz音频转为8KHz播放
     */
    public void audio2KHzTo8kHz(boolean enable) {
        // The setting is forwarded only when the parser exists; otherwise it is dropped, not kept
        // for later.
        if (getFetalHeart_MD1000AF4() != null) {
            getFetalHeart_MD1000AF4().audio2KHzTo8kHz(enable);
        }
    }

    public MD1000AF4_device_4(Activity mActivity, MD1000AF4_device_4_CallBack mMD1000AF4_device_4_CallBack) {
        super(mActivity);
        this.mMD1000AF4_device_4_CallBack = mMD1000AF4_device_4_CallBack;
    }

    @Override
    public HFBase createHFBase() {
        return new FetalHeart_MD1000AF4(mMD1000AF4_device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // No null check here, so the constructor's callback must be non-null.
        mMD1000AF4_device_4_CallBack.onDeviceConnectionStatus(state);
    }

    @Override
    protected void receiverData(byte[] datas) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(datas,true));

        // Logging comes first, then the base's own parsing of the same bytes.
        super.receiverData(datas);
    }

    /**
     * Empty implementation, so callers can override only the events they need.
     */
    public static class MD1000AF4_device_4_CallBack_Imp implements MD1000AF4_device_4_CallBack {
        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onFhrValueAndAudio(int fhr, short[] audio, short[] audio2) {

        }
    }

    public interface MD1000AF4_device_4_CallBack extends FetalHeart_MD1000AF4.FetalHeart_MD1000AF4Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

}
