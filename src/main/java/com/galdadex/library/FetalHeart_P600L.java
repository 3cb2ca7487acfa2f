/*
 * Wraps a fetal heart device that sends original and filtered short-sample audio plus a device
 * info record through FetalHeart_P600LCallback. A FetalHeartP600Reader built in the constructor
 * from the callback and sender handles the link and takes the single audio switch. The getters
 * supply its fixed service and characteristic strings.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 胎心仪
 */
public class FetalHeart_P600L extends  HFBase{


    //操作接口
    public interface FetalHeart_P600LCallback{//回调事件
        public void onDevicesAudio(short[] origin, short[] filter);

        /**
         * 返回设备信息
         * @param addressMac
         * @param firstValue
         * @param secondValue
         * @param playTimes
         * @param playTime
         * @param flag
         */
        public void onDeviceInfo( String addressMac, int firstValue, int secondValue, int  playTimes, int playTime, boolean flag );
    }


    public FetalHeart_P600L(FetalHeart_P600LCallback callback, IOReaderSender sender){
        mMyThread=new FetalHeartP600Reader(callback,sender);
    }

    public FetalHeartP600Reader getThread(){return (FetalHeartP600Reader)mMyThread;}

    /**
     * 高低通道设置
     * @param audioLevel
     */
    public void audio2KHzTo8kHz(boolean audioLevel){
        // As in the MD1000AF4 class, the flag passes straight to setAudioEnabled with no mapping
        // here.
        if(getThread()!=null){getThread().setAudioEnabled(audioLevel);}
    }



    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000AE02-0000-1000-8000-00805F9B34FB";
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000AE30-0000-1000-8000-00805F9B34FB";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00005502-D102-11E1-9B23-00025B00A5A5";
    }
}
