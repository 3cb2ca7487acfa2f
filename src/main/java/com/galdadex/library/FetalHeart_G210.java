/*
 * Wraps a fetal heart device whose data reaches FetalHeart_G210Callback.onDeviceData as byte
 * arrays. A FetalHeartDataReader built in the constructor from the callback and sender does the
 * reading.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 胎心仪
 */
public class FetalHeart_G210 extends  HFBase{


    //操作接口
    public interface FetalHeart_G210Callback{//回调事件
        /**
         * 返回设备数据
         * @param data 设备数据
         */
        void onDeviceData(byte [] data);
    }


    public FetalHeart_G210(FetalHeart_G210Callback callback, IOReaderSender sender){
        // The class has no command methods and no typed getThread, so the reader is reached only
        // through mMyThread.
        mMyThread=new FetalHeartDataReader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000abf2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000abf0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000abf3-0000-1000-8000-00805f9b34fb";
    }
}
