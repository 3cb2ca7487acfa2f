/*
 * Wraps a device that reports one measured value as a string through
 * DIAGNOSIS_EWEEF8BCallback.onValue. The DiagnosisReader built in the constructor from the
 * callback and sender does the exchange, and the two public commands forward to it.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * eweef8b 设备
 */
public class DIAGNOSIS_EWEEF8B extends HFBase {
    public interface DIAGNOSIS_EWEEF8BCallback{//蓝牙回调事件

        /**
         * onValue有效值
         * @param value 测量值
         */
        public void onValue(String value);
    }

    public DIAGNOSIS_EWEEF8B(DIAGNOSIS_EWEEF8BCallback callback, IOReaderSender sender){
        mMyThread=new DiagnosisReader(callback,sender);
    }

    public DiagnosisReader getThread() {
        return (DiagnosisReader)mMyThread;
    }

    public void endMeasuring(){
        // Ending forwards to resetRequest alone.
        if(getThread()!=null){getThread().resetRequest();}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    public void startMeasuring(){
        // Starting forwards to resetAndRequest, so the reset and the request come from one reader
        // call.
        if(getThread()!=null){getThread().resetAndRequest();}
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }
}
