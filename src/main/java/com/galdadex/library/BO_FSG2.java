/*
 * Wraps a BoFsg2Reader for a pulse oximeter and returns fixed service, write and notify strings
 * that share one base. Each public query or setting method checks that the reader is present and
 * then makes one reader call. Readings, respiration value, beat timing, device info, battery,
 * working status, language result and waveform return through BO_FSG2Callback.
 */
package com.galdadex.library;

import java.util.UUID;

public class BO_FSG2 extends HFBase {

    public BO_FSG2(BO_FSG2Callback cb, IOReaderSender notifier) {
        mMyThread = new BoFsg2Reader(cb, notifier);
    }

    public BoFsg2Reader getFsg2Thread() {
        // The cast matches the BoFsg2Reader that the constructor stores.
        return (BoFsg2Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "6e40ff01-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "6e40ff02-b5a3-f393-e0a9-e50e24dcca9e";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "6e40ff03-b5a3-f393-e0a9-e50e24dcca9e";
    }

    //  查询设备设备信息命令
    public void searchDeviceLogo() {
        if (getFsg2Thread() != null) {
            // Delegates to queryProductLogo. As in every method here, nothing is sent when the
            // reader is null.
            getFsg2Thread().queryProductLogo();
        }
    }

    public void searchDeviceBattery() {
        if (getFsg2Thread() != null) {
            // Delegates to queryVersion.
            getFsg2Thread().queryVersion();
        }
    }

    //   查询版本信息命令
    public void searchVersionInfo() {
        if (getFsg2Thread() != null) {
            // Delegates to queryBattery.
            getFsg2Thread().queryBattery();
        }
    }

    //  查询设备工作状况命令
    public void searchDeviceWorkingStatus() {
        if (getFsg2Thread() != null) {
            // Delegates to queryWorkingStatus.
            getFsg2Thread().queryWorkingStatus();
        }
    }

    //  切换系统语言
    public void setSystemLanguage(int changeLanguage) {
        if (getFsg2Thread() != null) {
            // changeLanguage is passed unchanged to setWaveformMode, with no range check in this
            // class.
            getFsg2Thread().setWaveformMode(changeLanguage);
        }
    }

    //  波形开关
    public void deviceWave(boolean isOpen) {
        if (getFsg2Thread() != null) {
            // The boolean goes straight to sendToggle, so one method handles both on and off.
            getFsg2Thread().sendToggle(isOpen);
        }
    }


    public interface BO_FSG2Callback {

        void onGetSpO2Param(String mc, String ps, String sp, boolean s1, boolean s2, int hb, String bm);

        void onGetRR(int value);

        /**
         * Beat start and end each arrive as two longs, one for the date and one for the time.
         */
        void onGetBeatTime(long startBeatDate, long startBeatTime, long endBeatDate, long endBeatTime);

        void onProductLogo(String productLogo);

        void onDeviceVersion(String version, String builtSerial);

        void onDeviceBattery(int power);

        void onDeviceWorkingStatus(int testTimes, String s, int alarmLow, String xx, int alarmOnOff, String yy);

        void onSettingLanguage(int language,String status);

        void onGetSpO2Wave(int waveData, int waveScale, int pulseRate);

        void onGetSpO2WaveTest(int waveData, int waveScale);

    }
}
