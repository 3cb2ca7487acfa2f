/*
 * Connects a POD device over BLE and hands parsing to a BO_POD built for mBODevicePodType, which
 * defaults to BODevicePodType_P0D_68B_60NW1_AP20. On the connected-and-notify-success state it
 * starts a thread that requests parameters, then the wave, then the version, with pauses of 1.5 s
 * and 2 s between them. It then writes a fixed command every 2 s while bFlag stays true. Any other
 * state or a disconnect clears bFlag, which ends that loop, and every state is forwarded to the
 * callback.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;
import com.galdadex.library.HFBase;

public class Pod_Device_4 extends HFBleDevice {

    BODevicePodType mBODevicePodType;
    Pod_Device_4_CallBack mPC60B5_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
        bFlag = false;
    }

    public interface Pod_Device_4_CallBack extends BO_POD.BO_PODCallback {
        void onDeviceConnectionStatus(int state);
    }

    public Pod_Device_4(Activity mContext, Pod_Device_4_CallBack mPC60B5_Device_4_CallBack) {
        this(mContext, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20, mPC60B5_Device_4_CallBack);
    }

    public Pod_Device_4(Activity mContext, BODevicePodType mBODevicePodType, Pod_Device_4_CallBack mPC60B5_Device_4_CallBack) {
        super(mContext);
        this.mBODevicePodType = mBODevicePodType;
        this.mPC60B5_Device_4_CallBack = mPC60B5_Device_4_CallBack;
    }

    /**
     * Affects only protocol objects built after this call, because createHFBase reads the field at
     * build time.
     */
    public void setBODevicePodType(BODevicePodType mBODevicePodType) {
        this.mBODevicePodType = mBODevicePodType;
    }

    @Override
    protected HFBase createHFBase() {
        return new BO_POD(mBODevicePodType, mPC60B5_Device_4_CallBack, this);
    }

    BO_POD getBO_POD() {
        return (BO_POD) mHFBase;
    }

    /**
     * Shared between the state callbacks, which set and clear it, and the polling thread, which
     * loops while it is true.
     */
    boolean bFlag = false;

    @Override
    public void connectDeviceState(int net_state) {
        super.connectDeviceState(net_state);
        if (net_state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            bFlag = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each step calls getBO_POD again instead of holding a reference, so it acts
                    // on whatever protocol object exists at that moment.
                    SystemClock.sleep(1500);
                    if (getBO_POD() != null) {
                        getBO_POD().openParam();
                    }
                    SystemClock.sleep(2000);
                    if (getBO_POD() != null) {
                        getBO_POD().openWave();
                    }
                    SystemClock.sleep(2000);
                    if (getBO_POD() != null) {
                        getBO_POD().searchDeviceVersion();
                    }
                    // poll the device working status while connected
                    while (bFlag) {
                        SystemClock.sleep(2000);
                        // Written directly to the link rather than through BO_POD. bFlag is
                        // checked before each 2 s sleep, so up to one more write can follow a
                        // state change that clears it.
                        toWrite(new byte[]{-86, 85, 15, 3, -128, 2, 57});
                    }
                }
            }).start();
        } else {
            bFlag = false;
        }
        // Called with no null check, after the base class has handled the state.
        mPC60B5_Device_4_CallBack.onDeviceConnectionStatus(net_state);
    }





    /**
     * Every callback has an empty body, so a subclass overrides only the events it uses.
     */
    public static class Pod_Device_4_CallBack_Imp implements Pod_Device_4_CallBack {

        @Override
        public void onAP20Params(int i, int i2) {

        }

        @Override
        public void onWorkingStatus(int onDeviceWorkingStatus, int runMode, int power, int pressValue, int motorStatus, String api20Pressure, String info) {

        }

        @Override
        public void onGetDeviceVer(String ver, String SerialNo, String dataSource) {

        }

        @Override
        public void onAP20Wave(int i, int i2) {

        }

        @Override
        public void onGetSpO2Param(String spo2, String pr, String pi, boolean isNonePulseSearching, String pluse_wave) {

        }

        @Override
        public void onGetSpO2Wave(int waveform, int WaveLen, int WaveNum) {

        }

        @Override
        public void onDeviceConnectionStatus(int deviceConnectionStatus) {

        }

        @Override
        public void onSP20TempValue(int temp, String testBuffer) {

        }
    }
}
