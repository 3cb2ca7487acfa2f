/*
 * Wraps a blood pressure meter that has no command methods. The constructor builds a Tm2655pReader
 * from the callback and sender and stores it in the inherited mMyThread, and everything after that
 * flows from the reader to BPM_TM2655PCallback. The class adds only its fixed UUID and
 * characteristic strings.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 血压仪
 */
public class BPM_TM2655P extends HFBase{

    //血压仪操作接口
    public interface BPM_TM2655PCallback {//蓝牙回调事件
        /**
         * 返回脉率
         *
         * @param pulseValue
         */
        void onPulseValue(int pulseValue);

        /**
         * 返回低压
         *
         * @param diaValue
         */
        void onDiaValue(int diaValue);

        /**
         * 返回高压
         *
         * @param ssyValue
         */
        void onSsyValue(int ssyValue);

        /**
         * 返回测试结果
         *
         * @param ssyValue
         * @param diaValue
         * @param pulseValue
         */
        void onValue(int ssyValue, int diaValue, int pulseValue);

        /**
         * 错误信息
         * @param error
         */
        void onErrorMsg(String error);
    }

    public BPM_TM2655P(BPM_TM2655PCallback callback,IOReaderSender sender) {
        // There is no typed getThread here, so code that needs the Tm2655pReader must cast
        // mMyThread itself.
        mMyThread = new Tm2655pReader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffb2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffb0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffb1-0000-1000-8000-00805f9b34fb";
    }
}
