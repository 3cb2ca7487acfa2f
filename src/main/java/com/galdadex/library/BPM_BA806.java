/*
 * Wraps a BpmBa806Reader for a blood-pressure monitor. Six public commands each check that the
 * reader in mMyThread is present and then send one frame or command. The reader reports back
 * through BPM_BA806Callback, covering measurement start and end, init phases, results with an
 * arrhythmia flag, time and date text, power level or low-power warnings, configuration codes,
 * shutdown, date-sync success and errors.
 */
package com.galdadex.library;

import java.util.UUID;

public class BPM_BA806 extends HFBase {

    public BPM_BA806(BPM_BA806Callback cb, IOReaderSender notifier) {
        mMyThread = new BpmBa806Reader(cb, notifier);
    }

    public BpmBa806Reader getBa806Thread() {
        // The cast matches the BpmBa806Reader that the constructor stores.
        return (BpmBa806Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fc00-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fca0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fca1-0000-1000-8000-00805f9b34fb";
    }

    //   查询配置代码指令
    public void searchConfigurationcode() {
        if (getBa806Thread() != null) {
            // Delegates to sendCommandA.
            getBa806Thread().sendCommandA();
        }
    }

    //   查询电源信息指令
    public void searchPowerInfo() {
        if (getBa806Thread() != null) {
            // Delegates to sendCommandB.
            getBa806Thread().sendCommandB();
        }
    }

    //    关闭设备指令
    public void shutdown() {
        if (getBa806Thread() != null) {
            // Delegates to sendEmptyFrame2.
            getBa806Thread().sendEmptyFrame2();
        }
    }

    //    开始血压指令
    public void startMeasure() {
        if (getBa806Thread() != null) {
            // Delegates to sendEmptyFrame3.
            getBa806Thread().sendEmptyFrame3();
        }
    }

    //   结束测量指令
    public void endMeasure() {
        if (getBa806Thread() != null) {
            // Delegates to sendEmptyFrame, the unnumbered one of the three empty-frame senders.
            getBa806Thread().sendEmptyFrame();
        }
    }

    //   同步设备时间指令
    public void syncDeviceDate() {
        if (getBa806Thread() != null) {
            // Delegates to sendDateSync. Success is reported later through onBPMSyncDateSuccess,
            // not by a return value.
            getBa806Thread().sendDateSync();
        }
    }


    public interface BPM_BA806Callback {
        void onSuccessValue(String systolic, String dia, String cuff, boolean arrhythmia);

        void onBPMStartInit();

        void onBPMEndInit();

        void onMeasureTime(String timeText);

        void onMeasureDate(String dateText);

        void onStartMeasure();

        void onEndMeasure();

        void onBPMLowPower();

        void onBPMPower(int iValue);

        /**
         * The configuration code arrives as two ints.
         */
        void onBPMConfigurationcode(int iTmpValue1, int iTmpValue2);

        void onBPMShutdown();

        void onBPMSyncDateSuccess();


        void onError(int state, String errStr);
    }

}
