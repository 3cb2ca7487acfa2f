/*
 * Wraps a fetal heart device that reports a heart rate together with two arrays of short audio
 * samples through FetalHeart_MD1000AF4Callback. The FetalHeartAudioReader built in the constructor
 * from the callback and sender is the only command target, and its one exposed setting is
 * audio2KHzTo8kHz.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 胎心仪
 */
public class FetalHeart_MD1000AF4 extends HFBase {


    //操作接口
    public interface FetalHeart_MD1000AF4Callback{//回调事件

        /**
         *
         * @param fhr FHR心率
         * @param data 原始音频数据
         * @param audioOut 滤波后数据
         *
         */
        public void onFhrValueAndAudio(int fhr ,short [] data, short []audioOut);
    }


    public FetalHeart_MD1000AF4(FetalHeart_MD1000AF4Callback callback, IOReaderSender sender){
        mMyThread=new FetalHeartAudioReader(callback,sender);
    }

    public FetalHeartAudioReader getThread(){return (FetalHeartAudioReader)mMyThread;}


    /**
     * 高低音 切换
     * @param flag 高低音
     */
    public void audio2KHzTo8kHz(boolean flag){
        // The boolean goes straight to setAudioEnabled, so the reader decides which value selects
        // which band.
        if(getThread()!=null){getThread().setAudioEnabled(flag);}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00005501-D102-11E1-9B23-00025B00A5A5";
    }

    @Override
    public String getUUID_SERVICE() {
        return "00005500-D102-11E1-9B23-00025B00A5A5";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00005502-D102-11E1-9B23-00025B00A5A5";
    }
}
