package com.galdadex.library;

/**
 * 血压仪
 */
public class BPM_HBP1120U extends HFBase {

    //血压仪操作接口
    public interface BPM_HFHBP1120UCallback{//蓝牙回调事件
        /**
         * 返回单个血压值信息
         * @param high 高压
         * @param low 低压
         * @param pulseRate 脉率
         * @param yyyyMMdd 年月日
         * @param hhMM 时分
         */
        public void onValue(int high,int low,int pulseRate,String yyyyMMdd,String hhMM);
    }

    /**
     *
     * @param callback
     * @param sender
     */
    public BPM_HBP1120U(BPM_HFHBP1120UCallback callback,IOReaderSender sender){

        // This class has no command methods or getThread, and it inherits the UUID getters from
        // HFBase.
        mMyThread=new BpmHbp1120uReader(callback,sender);
    }
}
