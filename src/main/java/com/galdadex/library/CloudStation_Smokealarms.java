/*
 * Wraps a gas alarm whose readings are fetched on demand. selectCMD forwards to requestData on the
 * SmokeAlarmReader that the constructor builds from the callback and sender. Gas concentrations, a
 * usage deadline string and connection state arrive through CloudStation_SmokealarmsCallback.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 烟雾报警器
 */
public class CloudStation_Smokealarms extends HFBase  {

    //操作接口
    public interface CloudStation_SmokealarmsCallback{//蓝牙回调事件
        /**
         * 设备连接状态
         * @param deviceStatus 连接状态
         */
        public void onDeviceConnectionStatus(int deviceStatus);

        /**
         * 数据信息
         * @param livingGasConcentration 液化石油气浓度
         * @param methaneConcentration 甲烷浓度
         * @param deadline 使用期限
         */
        public void onData(int livingGasConcentration, int methaneConcentration, String deadline);

    }

    public CloudStation_Smokealarms(CloudStation_SmokealarmsCallback callback, IOReaderSender sender){
        mMyThread=new SmokeAlarmReader(callback,sender);
    }

    public SmokeAlarmReader getThread(){return (SmokeAlarmReader)mMyThread;}


    /**
     * 发起数据请求
     */
    public void selectCMD(){
        // Each call issues one request; nothing here polls, so the caller decides how often data
        // is read.
        if(getThread()!=null){getThread().requestData();}
    }


    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "53480003-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_SERVICE() {
        return "53480001-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "53480002-534d-4152-542d-455343414c45";
    }
}
