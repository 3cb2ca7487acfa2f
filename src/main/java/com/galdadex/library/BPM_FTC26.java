/*
 * Wraps another blood pressure meter whose measurement is driven by explicit start and stop
 * commands. The constructor builds a BpmFtc26Reader from the callback and sender and stores it in
 * the inherited mMyThread. startMeasure and endMeasure forward to its sendStartCommand and
 * sendStopCommand. Readings, pulse error flags and errors reach the caller through the
 * BPM_FTC26Callback that this reader holds.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * ftc26血压
 * */
public class BPM_FTC26 extends HFBase {

    //血压仪操作接口
    public interface BPM_FTC26Callback {//蓝牙回调事件
        /**
         * 开始测量时
         */
        void onStartMeasure();

        /**
         * 结束测量
         */
        void onEndMeasure();

        /**
         * 异常
         * @param resultCode 异常代码
         * @param msg  错误信息
         */
        void onError(int resultCode, String msg);

        /**
         * 返回压力值
         *
         * @param pressValue
         */
        void onPressureValue(int pressValue,boolean hasPulseErr);

        /**
         * 返回结果
         * @param ssyValue 高压
         * @param diaValue 低压
         * @param pulseValue 脉率
         * @param hasPulseErr
         */
        void onResult(int ssyValue, int diaValue, int pulseValue, boolean hasPulseErr);
    }

    public BPM_FTC26(BPM_FTC26Callback callback,IOReaderSender sender) {
        mMyThread = new BpmFtc26Reader(callback,sender);
    }

    public BpmFtc26Reader getThread(){return (BpmFtc26Reader) mMyThread;}

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * 结束测量
     */
    public void endMeasure(){
        // When getThread returns null the stop request is dropped with no error or callback, so
        // the caller gets no sign that nothing was sent.
        if(getThread()!=null){
            getThread().sendStopCommand();
        }
    }

    /**
     * 开始测量
     */
    public void startMeasure(){
        if(getThread()!=null){
            getThread().sendStartCommand();
        }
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
