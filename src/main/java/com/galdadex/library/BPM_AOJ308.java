/*
 * Wraps a BpmAojReader for a blood-pressure monitor and returns its fixed link UUID strings. Four
 * public commands each forward to one reader call after a null check. Final readings, live
 * pressure values and errors return through BPM_HFAOJ308Callback.
 */
package com.galdadex.library;

import java.util.UUID;

public class BPM_AOJ308 extends HFBase {

    public BPM_AOJ308(BPM_HFAOJ308Callback cb, IOReaderSender notifier) {
        mMyThread = new BpmAojReader(cb, notifier);
    }

    public BpmAojReader getAoj308Thread() {
        // The cast matches the BpmAojReader that the constructor stores.
        return (BpmAojReader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    public interface BPM_HFAOJ308Callback {
        void onSuccessValue(String sysStr, String diaStr, String pulseStr, boolean abNormal, String date);

        /**
         * Reports the cuff pressure while a measurement is running, paired with a flag.
         */
        void onPressureValue(int value, boolean z);

        void onError(int state, String errStr);
    }

    //  开始测量指令
    public void startMeasuring() {
        if (getAoj308Thread() != null) {
            // Delegates to requestData.
            getAoj308Thread().requestData();
        }
    }

    //  关闭设备
    public void shutdown() {
        if (getAoj308Thread() != null) {
            // Delegates to stopMeasure.
            getAoj308Thread().stopMeasure();
        }
    }

    //   结束测量
    public void endMeasuring() {
        if (getAoj308Thread() != null) {
            // Delegates to startMeasure.
            getAoj308Thread().startMeasure();
        }
    }

    //    同步设备时间指令
    public void syncDeviceDate() {
        if (getAoj308Thread() != null) {
            // Delegates to sendTimeSync. It takes no argument, so the time sent is chosen inside
            // the reader.
            getAoj308Thread().sendTimeSync();
        }
    }
}
