/*
 * Wraps an ECG recorder whose EcgProtocolReader, made in the constructor from the callback and
 * sender, carries five commands: device info, status, file list, a single file read and a stop
 * request. Live wave samples, run info and file name lists return through ECG_ER2Callback.
 */
package com.galdadex.library;

import java.util.List;
import java.util.UUID;

/**
 * er2心电
 */
public class ECG_ER2 extends HFBase {
    public interface ECG_ER2Callback{//蓝牙回调事件
        /**
         * 实时数据
         * @param ecgFloat 数据
         */
        public void onRealWaveData(int ecgFloat);

        /**
         * 设备运行信息
         * @param hasRem 可用空间
         * @param status 当前状态
         * @param battery 电池
         * @param hasClock 当前时钟
         */
        public void onDeviceRunInfo(int hasRem,int status,int battery,int hasClock);

        /**
         *
         * @param data 列表
         */
        public void onFileNameList(List<String> data);
    }

    public ECG_ER2(ECG_ER2Callback callback, IOReaderSender sender){
        mMyThread=new EcgProtocolReader(callback,sender);
    }

    public EcgProtocolReader getThread() {
        return (EcgProtocolReader) mMyThread;
    }

    /**
     * 同步设备时间
     */
    public void syncDeviceDate(){
        // Syncing the device date maps to the reader's requestStop call.
        if( getThread()!=null){getThread().requestStop();}
    }

    /**
     * 获取文件列表
     */
    public void getFileList(){
        if(getThread()!=null){getThread().requestFileList();}
    }

    /**
     * 打开实时数据
     */
    public void openRtData(){
        // Opening real-time data maps to the reader's requestStatus call.
        if(getThread()!=null){getThread().requestStatus();}
    }

    /**
     * 查询设备信息
     */
    public void searchDeviceInfo(){
        if(getThread()!=null){getThread().requestDeviceInfo();}
    }

    public void startDownFile(String fileName){
        // The file name goes to readFile as given, with no check for null or empty.
        if(getThread()!=null){getThread().readFile(fileName);}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0734594A-A8E7-4B1A-A6B1-CD5243059A57";
    }

    @Override
    public String getUUID_SERVICE() {
        return "14839ac4-7d7e-415c-9a42-167340cf2339";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3";
    }
}
