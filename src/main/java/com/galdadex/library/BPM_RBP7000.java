/*
 * Wraps the RBP-7000 blood pressure meter behind four command methods, each forwarding to one
 * Rbp7000Reader method when the reader exists. The reader is built in the constructor from the
 * callback and sender and kept in the inherited mMyThread. Pressure, pulse, systolic, diastolic,
 * full-result and error events are all delivered through BPM_RBP7000Callback.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * RBP-7000型血压仪
 */
public class BPM_RBP7000  extends HFBase {
    public interface BPM_RBP7000Callback{//蓝牙回调事件
        /**
         * 返回血压信息，表示血压仪器测量完毕
         * @param ssy 高压值
         * @param dy 低压值
         * @param mb  脉搏
         */
        public void onValue(int ssy, int dy, int mb);

        /**
         * 返回实时压力
         * @param pressureValue 压力
         */
        public void onPressureValue(int pressureValue);

        /**
         * 返回血压脉搏值的时候，进行回调
         * @param mb 脉搏
         */
        public void onPulseValue(int mb);

        /**
         * 返回血压值的时候，返回的高压值
         * @param ssy 高压值
         */
        public void onSsyValue(int ssy);

        /**
         * 返回血压值的时候，返回的低压值
         * @param dy 低压值
         */
        public void onDiaValue(int dy);

        public void onError(int resulte, String msg);
    }

    public BPM_RBP7000(BPM_RBP7000Callback callback,IOReaderSender sender){
        mMyThread=new Rbp7000Reader(callback,sender);
    }

    public Rbp7000Reader getThread(){return (Rbp7000Reader)mMyThread;}

    /**
     * 开始测量
     */
    public void toStartMeasuring(){
        // Starting a measurement maps to the reader's sendReset call, not to its startMeasure.
        if(getThread()!=null){getThread().sendReset();}
    }

    /**
     * 结束测量
     */
    public void toStopMeasuring(){
        // Stopping maps to the reader's requestReading call.
        if(getThread()!=null){getThread().requestReading();}
    }

    /**
     * 开始连接
     */
    public void toStartConnect(){
        // Connecting maps to the reader's stopMeasure call.
        if(getThread()!=null){getThread().stopMeasure();}
    }

    /**
     * 打开实时压力值
     */
    public void openRealTimePressureValues(){
        // Real-time pressure is switched on through the reader's startMeasure call.
        if(getThread()!=null){getThread().startMeasure();}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }
}
