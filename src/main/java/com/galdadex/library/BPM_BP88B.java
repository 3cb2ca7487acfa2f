/*
 * Wraps a blood pressure meter. The constructor hands the callback and the IOReaderSender to a
 * BpmBp88bReader, which it keeps in the inherited mMyThread field, and results reach the caller
 * only through the nested callback interface that the reader is given. The public command methods
 * build no bytes themselves; each one forwards to one reader send method. The overridden getters
 * supply a UUID plus service, notify and write characteristic strings, all fixed literals.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 血压仪
 */
public class BPM_BP88B  extends HFBase{
    //血压仪操作接口
    public interface BPM_BPM_BP88BCallback{//蓝牙回调事件

        public void onStartMeasuring();//开始测量

        public void onEndMeasuring();//结束测量

        /**
         * @param resulte
         * @param message
         */
        public void onError(int resulte,String message);//异常事件

        /**
         * 返回压力值
         * @param pressure
         */
        void onPressureValue(int pressure);
        /**
         * 实测成功数据
         * @param ydWStr 高压
         * @param diWStr 低压
         * @param pluseStr 脉率
         */
        void onSuccessValue(String ydWStr,String diWStr, String pluseStr);
        /**
         * 血压仪电池电量
         * @param batteryValue
         */
        void onBatteryValue(int batteryValue);
    }

    public BPM_BP88B(BPM_BPM_BP88BCallback callback,IOReaderSender sender){
        // The reader is created once here; getThread casts this same field back, so putting any
        // other type into mMyThread would make every command throw ClassCastException.
        mMyThread=new BpmBp88bReader(callback,sender);
    }

    public BpmBp88bReader getThread(){return (BpmBp88bReader)mMyThread;}

    /**
     * 结束测量
     */
    public void endMeasuring(){
        if(getThread()!=null){getThread().sendEmptyFrame();}
    }

    /**
     * 查询电池电量
     */
    public void selectBattery(){
        if(getThread()!=null){getThread().sendEmptyFrame2();}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * 通知蓝牙键开始连机
     */
    public void startConnect(){
        if(getThread()!=null){getThread().sendEmptyFrame3();}
    }

    /**
     * 通知蓝牙键开始测量
     */
    public void startMeasuring(){
        if(getThread()!=null){getThread().sendEmptyFrame4();}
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
