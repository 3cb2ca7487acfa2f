package com.galdadex.library;

import java.util.UUID;

/**
 * Wraps a BpmB65tReader for a blood-pressure monitor and returns fixed service, write and notify
 * strings. Voice and measurement commands each forward to one reader call, or to none when the
 * reader is null. Results, live pressure and errors come back through BPM_HFB65TCallback.
 */
public class BPM_B65T extends HFBase {

    public BPM_B65T(BPM_HFB65TCallback cb, IOReaderSender notifier) {
        mMyThread = new BpmB65tReader(cb, notifier);
    }

    public BpmB65tReader getB65tThread() {
        // The cast matches the BpmB65tReader that the constructor stores.
        return (BpmB65tReader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "000018f0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00002af1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00002af0-0000-1000-8000-00805f9b34fb";
    }

    //    开启语音指令
    public void turnOnVoice() {
        if (getB65tThread() != null) {
            // Delegates to requestStatus.
            getB65tThread().requestStatus();
        }
    }

    //   关闭语音指令
    public void turnOffVoice() {
        if (getB65tThread() != null) {
            // Delegates to requestData.
            getB65tThread().requestData();
        }
    }

    //    开始测量指令
    public void startMeasuring() {
        if (getB65tThread() != null) {
            // Delegates to stopMeasure.
            getB65tThread().stopMeasure();
        }
    }

    //     结束测量指令
    public void endMeasuring() {
        if (getB65tThread() != null) {
            // Delegates to startMeasure.
            getB65tThread().startMeasure();
        }
    }

    public interface BPM_HFB65TCallback {
        /**
         * The final reading arrives as three strings. Unlike the AOJ308 callback, it carries no
         * date or abnormal flag.
         */
        void onSuccessValue(String h, String l, String pr);

        void onPressureValue(int value);

        void onError(int errCode, String errMsg);
    }
}
