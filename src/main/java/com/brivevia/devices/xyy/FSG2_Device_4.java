/*
 * Wraps a BLE connection around a BO_FSG2 protocol object. The base class builds that object
 * through createHFBase, using the callback passed to the constructor, and the public query and
 * setting methods forward to it through getBO_FSG2. connectDeviceState and disConnected keep bFlag
 * true only after the connected-and-notify-success state, and connectDeviceState passes every
 * state change on to the callback's onDeviceConnectionStatus. FSG2_Device_4_CallBack_Imp gives
 * empty bodies for every callback, so a caller can override only the ones it needs.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BO_FSG2;
import com.galdadex.library.HFBase;

public class FSG2_Device_4 extends HFBleDevice {
    /**
     * Set by the constructor and handed to BO_FSG2 in createHFBase. It must not be null, because
     * connectDeviceState calls it without a check.
     */
    FSG2_Device_4_CallBack mFSG2_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
        // Cleared on disconnect, so bFlag is true only between a notify-success state and the next
        // disconnect or other state.
        bFlag=false;
    }

    /**
     * Adds a connection-state report to the BO_FSG2 callbacks, so one listener gets both parsed
     * data and link status.
     */
    public interface FSG2_Device_4_CallBack extends BO_FSG2.BO_FSG2Callback {
        void onDeviceConnectionStatus(int state);
    }
    public FSG2_Device_4(Activity mContext, FSG2_Device_4_CallBack mFSG2_Device_4_CallBack) {
        super(mContext);
        this.mFSG2_Device_4_CallBack = mFSG2_Device_4_CallBack;
    }

    @Override
    protected HFBase createHFBase() {
        // The callback and this device are both passed in, so BO_FSG2 can report results to the
        // caller and holds a reference to this connection.
        return new BO_FSG2(mFSG2_Device_4_CallBack, this);
    }

    BO_FSG2 getBO_FSG2() {
        // The cast holds because createHFBase here only ever builds a BO_FSG2. Callers below still
        // check the result for null before use.
        return (BO_FSG2) mHFBase;
    }

    /**
     * True only from a connected-and-notify-success state until the next other state or
     * disconnect.
     */
    boolean bFlag=false;
    @Override
    public void connectDeviceState(int net_state) {
        super.connectDeviceState(net_state);
        if (net_state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
            bFlag=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }else{
            bFlag=false;
        }
        // Runs for every state, not only success, and only after the base class has handled it.
        mFSG2_Device_4_CallBack.onDeviceConnectionStatus(net_state);
    }

    @Override
    protected void receiverData(byte[] bytes) {
        super.receiverData(bytes);
    }

    public void searchDeviceLogo() {
        // The null check turns the request into a no-op when no protocol object is available.
        if (getBO_FSG2() != null) {
            getBO_FSG2().searchDeviceLogo();
        }
    }

    public void searchVersionInfo() {
        if (getBO_FSG2() != null) {
            getBO_FSG2().searchVersionInfo();
        }
    }

    public void searchDeviceWorkingStatus() {
        if (getBO_FSG2() != null) {
            getBO_FSG2().searchDeviceWorkingStatus();
        }
    }

    public void searchDeviceBattery() {
        if (getBO_FSG2() != null) {
            getBO_FSG2().searchDeviceBattery();
        }
    }

    public void deviceWave(boolean openFlag) {
        if (getBO_FSG2() != null) {
            getBO_FSG2().deviceWave(openFlag);
        }
    }

    /**
     * The language value is passed to BO_FSG2 unchanged, with no range check here.
     */
    public void setSystemLanguage(int language) {
        if (getBO_FSG2() != null) {
            getBO_FSG2().setSystemLanguage(language);
        }
    }

    public static class FSG2_Device_4_CallBack_Imp implements FSG2_Device_4_CallBack {
        @Override
        public void onProductLogo(String onProductLogo) {

        }

        @Override
        public void onDeviceVersion(String onDeviceVersion, String hardWareVersion) {

        }

        @Override
        public void onDeviceBattery(int onDeviceBattery) {

        }

        @Override
        public void onDeviceWorkingStatus(int onDeviceWorkingStatus, String info, int runMode, String api20, int pressValue, String api20Info) {

        }

        @Override
        public void onSettingLanguage(int SettingLanguage, String info) {

        }

        @Override
        public void onDeviceConnectionStatus(int deviceConnectionStatus) {

        }

        @Override
        public void onGetRR(int rr) {

        }

        @Override
        public void onGetBeatTime(long realTimeWaveSize, long beatTime, long minuteCount, long hourCount) {

        }

        @Override
        public void onGetSpO2Param(String spo2, String pr, String pi, boolean isNonePulseSearching, boolean isNoneFingerInsertion, int testSeconds, String pluse_wave) {

        }

        @Override
        public void onGetSpO2Wave(int waveform, int WaveLen, int WaveNum) {

        }

        @Override
        public void onGetSpO2WaveTest(int WaveNum, int num1) {

        }
    }
}
