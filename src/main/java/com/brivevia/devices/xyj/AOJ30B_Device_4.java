/*
 * Adapts the HFBleDevice base to a BPM_AOJ308 protocol object. createHFBase builds that object
 * with the caller's callback and this device. The four command methods forward to it only while it
 * exists. Connection-state changes go first to the base class and then to the same callback.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BPM_AOJ308;
import com.galdadex.library.HFBase;

public class AOJ30B_Device_4 extends HFBleDevice {
    AOJ30B_Device_4_CallBack mAOJ30B_Device_4_CallBack;

    public AOJ30B_Device_4(Activity context, AOJ30B_Device_4_CallBack mAOJ30B_Device_4_CallBack) {
        super(context);
        this.mAOJ30B_Device_4_CallBack = mAOJ30B_Device_4_CallBack;
    }

    public interface AOJ30B_Device_4_CallBack extends BPM_AOJ308.BPM_HFAOJ308Callback{

        void onDeviceConnectionStatus(int connectionSuccess);
    }
    //开始测量
    public void startMeasuring() {
        // The command is silently dropped while mHFBase is null, and the same check guards every
        // command method.
        if(getBPM_HFAOJ308() != null){
            getBPM_HFAOJ308().startMeasuring();
        }
    }
    //停止测量
    public void endMeasuring(){
        if(getBPM_HFAOJ308() != null){
            getBPM_HFAOJ308().endMeasuring();
        }
    }
    //关机
    public void shutdown() {
        if(getBPM_HFAOJ308() != null){
            getBPM_HFAOJ308().shutdown();
        }
    }
    //同步时间( 请保持手机时间正确 )
    public void syncDate(){
        if(getBPM_HFAOJ308() != null){
            getBPM_HFAOJ308().syncDeviceDate();
        }
    }
    /**
     * The cast assumes mHFBase holds the BPM_AOJ308 built by createHFBase; any other HFBase
     * subtype would throw ClassCastException here.
     */
    BPM_AOJ308 getBPM_HFAOJ308() {
        return (BPM_AOJ308) mHFBase;
    }
    /**
     *  disConnected()  断开连接
     */
    @Override
    public void disConnected() {
        super.disConnected();
    }

    @Override
    public HFBase createHFBase() {
        // The caller's callback receives the measurement events directly, and this device is
        // passed as the second argument.
        return new BPM_AOJ308(mAOJ30B_Device_4_CallBack,this);
    }

    @Override
    public void connectDeviceState(int state) {
        // The base class handles the state first, and only then is the raw state value forwarded
        // to the callback.
        super.connectDeviceState(state);
        //连接状态
        mAOJ30B_Device_4_CallBack.onDeviceConnectionStatus(state);
    }

    /**
     * All four methods have empty bodies, so a caller can subclass this and override only the
     * events it needs.
     */
    public static class AOJ30B_Device_4_CallBack_Imp implements AOJ30B_Device_4_CallBack {

        @Override
        public void onDeviceConnectionStatus(int connectionSuccess){

        }
        @Override
        public void onPressureValue(int pressureValue, boolean b) {

        }
        @Override
        public void onSuccessValue(String nibp_hr, String nibp_sp, String nibp_dp, boolean haveIHB, String deviceModel) {

        }
        @Override
        public void onError(int errroCode, String errroMSG) {

        }
    }
}
