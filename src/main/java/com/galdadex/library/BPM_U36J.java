/*
 * Wraps the U36J blood pressure meter, which only reports results: a U36jReader built from the
 * callback and sender is kept in mMyThread, and the class adds its fixed UUIDs.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * U36j血压
 */
public class BPM_U36J extends HFBase {

    //血压仪操作接口
    public interface BPM_U36JCallback {//蓝牙回调事件
        /**
         * 实测成功数据
         * @param ydWStr 高压
         * @param diWStr 低压
         * @param pluseStr 脉率
         */
        void onSuccessValue(String ydWStr, String diWStr, String pluseStr);
    }

    public BPM_U36J(BPM_U36JCallback callback,IOReaderSender sender) {
        mMyThread = new U36jReader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public boolean getIndicateCallback() {
        return true;
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00002A35-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001810-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00002af1-0000-1000-8000-00805f9b34fb";
    }
}
