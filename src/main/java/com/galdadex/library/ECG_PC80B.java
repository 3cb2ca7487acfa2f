/*
 * Wraps an ECG device whose PC80BWorker, built in the constructor from the callback and sender and
 * kept in mMyThread, handles the link. Only two requests are exposed: a date sync and a device
 * info query. Waves, results, version and battery level return through ECG_PC80BCallback, which
 * has two onEcgWave overloads told apart by their parameter lists.
 */
package com.galdadex.library;

import java.util.UUID;

public class ECG_PC80B extends HFBase {
    public interface ECG_PC80BCallback{//蓝牙回调事件
        void onEcgWave(int firstValue, int secondValue, int thirdValue, int fourthValue, boolean flag);

        void onEcgWave(int value, boolean flag, int firstCode, int secondCode, String firstText, int thirdCode, String secondText, int fourthCode, String thirdText, int fifthCode, String fourthText);

        void onEcgResult(int code, int ecgNum, String sn, String mac, String macItem3, String Max, String ImpedanceName, String coeffis, String ImpedanceValue, String ICC, int Length, int pace, String reserve, int konghi, String soft, int battery, String year, int flag, String fileRemainingSpace);

        void onGetDeviceVer(String uiNumber, String uiTime);

        void onBatteryLevel(int data);
    }

    public ECG_PC80B(ECG_PC80BCallback callback, IOReaderSender sender){
        mMyThread=new PC80BWorker(callback,sender);
    }


    public PC80BWorker getThread() {
        return (PC80BWorker) mMyThread;
    }

    /**
     * 自动校时
     * */
    public void syncDeviceDate(){
        // Forwards to requestDateSync; this method takes no time value, so any time that gets sent
        // is chosen inside the worker.
        if(getThread()!=null){getThread().requestDateSync();}
    }

    public void searchDeviceInfo(){
        // Maps to the worker's requestDeviceInfo call.
        if(getThread()!=null){getThread().requestDeviceInfo();}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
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
