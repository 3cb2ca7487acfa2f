package com.galdadex.library;

/**
 * 血压计
 */
public class BPM_EW3153 extends HFBase {

    //血压仪操作接口
    public interface BPM_HFEW3153Callback {//蓝牙回调事件
        /**
         * 返回压力值
         *
         * @param pressValue
         */
        void onPressureValue(int pressValue);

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
         * 开始测试时回调
         */
        void onStart();

        /**
         * 测试完成时回调
         */
        void onStop();

    }

    /**
     * Builds the reader for this meter. No UUID getters are overridden here, so the ones from
     * HFBase apply.
     */
    public BPM_EW3153(BPM_HFEW3153Callback callback,IOReaderSender sender) {
        mMyThread = new BpmEw3153Reader(callback,sender);
    }

    public BpmEw3153Reader getThread(){return (BpmEw3153Reader) mMyThread;}

    /**
     * 设置解析
     */
    public void setDataParser(int mode){
        // The mode is passed to the reader unchecked. When no reader is held, the call is dropped.
        if(getThread()!=null){
            getThread().setMode(mode);
        }
    }
}
