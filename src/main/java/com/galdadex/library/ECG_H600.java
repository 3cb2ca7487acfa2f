package com.galdadex.library;

import java.util.List;

/**
 * 心电
 */
public class ECG_H600 extends HFBase {

    //心电仪操作接口
    public interface ECG_H600Callback{

        /**
         * 返回测量状态
         * @param status 测量状态
         */
        void onMeasureStatus(int status);

        /**
         * 测量过程中返回心电波形图
         * @param datas 连续的数组
         * @param isLinkOff 导联是否断开
         * @param isStop 是否暂停
         */
        void onEcgWave(List<Integer> datas, boolean isLinkOff, boolean isStop);

        /**
         * 测量结束后返回的测量结果数据
         * @param benmp 测量结束时返回的心率
         * @param foundTime 测量结束后心电文件的心电时间
         * @param sn 设备的唯一标识
         * @param elesync 导联状态
         */
        void onEcgResult(int benmp,String foundTime,String sn,int elesync);
    }

    /**
     * @param callback
     * @param sender
     */
    public ECG_H600(ECG_H600Callback callback, IOReaderSender sender){
        // No UUID getters are overridden here, so HFBase's apply.
        mMyThread=new EcgFrameParser(callback,sender);
    }

    public EcgFrameParser getThread(){return (EcgFrameParser) mMyThread;}
    /**
     * 开始测量 true  结束测量false
     *
     */
    public void setECGAction(boolean action){
        // true starts a measurement and false stops it. Both go through the same requestData call.
        if(getThread()!=null){getThread().requestData(action);}
    }

}
