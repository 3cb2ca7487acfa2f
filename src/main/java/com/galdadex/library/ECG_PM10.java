package com.galdadex.library;

import com.galdadex.library.beans.ECG_PM10Data;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**心电*/
public class ECG_PM10 extends HFBase {

    /**
     * onDeviceParams reports group as a String, while setDeviceParams takes it as a boolean. The
     * two argument orders also differ.
     */
    public interface ECG_PM10Callback{//蓝牙回调事件

        /**
         *
         * 返回病例数据
         * @param datas 病例数据
         * */
        void onReceiveCaseData(List<ECG_PM10Data> datas);

        /**
         *
         * 返回病例数据接收进度
         * @param current
         * @param top
         * @param progress
         * */
        void onReceiveCaseDataPorgress(int current,int top,int progress);

        /**
         * 删除病例的数据
         * */
        void onDeleteCaseData(int result);

        /**
         * 返回设备信息
         * @param name 名字
         * @param id 序列号
         * @param v 固件
         * @param sv 硬件
         */
        void onDeviceInfo( String name, String id, String v, String sv);

        /**
         * 返回设置结果
         */
        void onDeviceSetDateSucceed(String date);

        /**
         * 返回设置参数
         * @param barksSelectionSize 蜂鸣器选择音量
         * @param writeDate 写入时间
         * @param isFilter 陷波滤波
         * @param verso 翻转功能
         * @param group 设置组别
         * @param groupList 各组测量时间
         */
        void onDeviceParams(int barksSelectionSize,String text,String writeDate,boolean isFilter,boolean mbIQXIE,boolean otherFlag, String group,boolean verso, boolean extraFlag, HashMap<Integer, String> groupList);
    }

    /**
     * @param callback 数据回调
     * @param sender 数据拦截
     */
    public ECG_PM10(ECG_PM10Callback callback, IOReaderSender sender){
        // Defaults writeSFile to true, so the reader is created with file writing on.
        this(callback,true,sender);
    }

    /**
     *
     * @param callback 数据回调
     * @param writeSFile 是否保存文件
     * @param sender 数据拦截
     */
    public ECG_PM10(ECG_PM10Callback callback, boolean writeSFile, IOReaderSender sender){
        // With writeSFile false the same reader is built, only with that flag cleared.
        mMyThread=new Pm10Protocol(callback,writeSFile,sender);
    }

    /**
     * Cast of the reader held in mMyThread. Each method below checks it for null.
     */
    public Pm10Protocol getThread(){return (Pm10Protocol) mMyThread;}

    /**
     * 设置心电参数
     * @param soundNumber 选择声音大小
     * @param soundPace
     * @param date 开关(写入时间)
     * @param mbIQXIE 陷波和滤波
     * @param overspeed G通道起搏功能
     * @param verso 翻转功能
     * @param group 设置组别
     */
    public void setDeviceParams(int soundNumber, boolean soundPace, boolean date, boolean mbIQXIE, int overspeed, boolean verso, boolean group){
        // The seven arguments are forwarded in the same order, with no range checks on soundNumber
        // or overspeed.
        if(getThread()!=null){getThread().sendSettings(soundNumber,soundPace,date,mbIQXIE,overspeed,verso,group);}
    }

    /**
     *
     * 查找设备参数
     */
    public void searchDeviceParams(){
        if( getThread()!=null){getThread().requestParams();}
    }

    public void sendSearchDeviceInfo(){
        if( getThread()!=null){getThread().requestInfo();}
    }

    /**
     * 自动校时
     * */
    public void syncDeviceDate(){
        if( getThread()!=null){getThread().sendSetDateTime();}
    }

    /**
     * 请求病例
     * @param mAll
     * @param mItems
     */
    public void getCaseInformation(int mAll, int mItems){
        // mAll and mItems are passed through unchecked. Progress comes back via
        // onReceiveCaseDataPorgress.
        if( getThread()!=null){getThread().sendCaseRequest(mAll,mItems);}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        // Same service and characteristic UUIDs as BP88B, RBP7000 and PC80B.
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
