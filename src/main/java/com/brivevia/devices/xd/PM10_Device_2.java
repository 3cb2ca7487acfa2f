/*
 * Wraps a classic Bluetooth ECG device on top of HFBluetoothClient, with ECG_PM10 as the protocol
 * object. createHFBase builds that object from the caller's callback and this client, and each
 * public command reads the inherited mHFBase as ECG_PM10 and forwards to it. A command is dropped
 * without error while that object is null. Parsed results reach the caller through ECG_PM10, and
 * link status reaches them through the onDeviceConnectionStatus override.
 */
package com.brivevia.devices.xd;

import android.app.Activity;

import com.brivevia.devices.bt2.HFBluetoothClient;
import com.galdadex.library.ECG_PM10;
import com.galdadex.library.HFBase;

/**
 * Describe:PM10外接蓝牙心电设备
 */
public class PM10_Device_2 extends HFBluetoothClient {
    private static final String TAG = PM10_Device_2.class.getSimpleName();
    /**
     * Keeps one callback that serves two roles: it receives connection status here and is handed
     * to ECG_PM10 for parsed data.
     */
    public PM10_Device_2(Activity context,PM10_Device_2_Callback pm10_device_2_callback) {
        super(context);
        this.mPM10_Device_2_Callback = pm10_device_2_callback;
    }

    public void searchDeviceInfo(){
        if(getECG_PM10() != null) getECG_PM10().sendSearchDeviceInfo();
    }

    public void syncDeviceDate(){
        if(getECG_PM10() != null) getECG_PM10().syncDeviceDate();
    }

    public void searchDeviceParams(){
        if(getECG_PM10() != null) getECG_PM10().searchDeviceParams();
    }

    /**
     * 设置设备参数
     * @param sf 采样频率
     * @param firstOpen 开机即开始检测(默认开启)
     * @param autoClose 无需蓝牙长时间自动关机(默认开启)
     * @param triggerStart 开机立即检测(默认开启)
     * @param testDuration 检测时长(默认为10单位：秒)
     * @param lowFrequencyFiltering 低频滤波(默认开启)
     * @param industryFrequencyFiltering 工频滤波(默认开启)
     */
    public void setDeviceParams( final int sf,
                                 final boolean firstOpen,final boolean autoClose,final boolean triggerStart,final int testDuration,final boolean lowFrequencyFiltering,
                                 final boolean industryFrequencyFiltering ){
        // The arguments are passed through unchanged; the javadoc above gives the meaning of each
        // one and its default.
        if(getECG_PM10() != null) getECG_PM10().setDeviceParams(sf,firstOpen,autoClose,triggerStart,testDuration,lowFrequencyFiltering,industryFrequencyFiltering);
    }

    public void setDefaultDeviceParams(){
        // Sends the documented defaults: a sampling-frequency value of 0, every switch on, and a
        // test duration of 10 seconds.
        setDeviceParams(0,true,true,true,10,true,true);

    }

    public void searchCaseInformation( int stratIndex ,int offset ){
        if(getECG_PM10() != null) getECG_PM10().getCaseInformation(stratIndex,offset);
    }

    public void searchCaseInformation( int stratIndex){
        // The single-argument form calls the two-argument query with an offset of 0.
        searchCaseInformation(stratIndex,0);
    }



    PM10_Device_2_Callback mPM10_Device_2_Callback;
    /**
     * This is an unchecked cast. It throws ClassCastException if mHFBase holds another HFBase
     * type. It returns null while mHFBase is null, and each forwarding method checks for that null
     * before using the result.
     */
    ECG_PM10 getECG_PM10(){
        return (ECG_PM10) mHFBase;
    }

    /**
     * Adds connection status to the library callback, so one object receives both the parsed data
     * and the link state.
     */
    public interface PM10_Device_2_Callback extends ECG_PM10.ECG_PM10Callback{

        /**
         * @param state : 设备状态
         */
        void onDeviceConnectionStatus(int state);

    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        // There is no null check here, so a null callback given to the constructor throws
        // NullPointerException on the first status change.
        mPM10_Device_2_Callback.onDeviceConnectionStatus(state);
    }

    @Override
    protected void onReceiveData(byte[] data,int length) {
        // This only delegates to the base client and adds no device-specific handling.
        super.onReceiveData(data,length);

    }

    @Override
    public HFBase createHFBase() {
        return new ECG_PM10(mPM10_Device_2_Callback,this);
    }

    @Override
    public synchronized void stopConnect() {
        super.stopConnect();
    }
}
