/*
 * Wraps a BLE spirometer whose protocol object, a PF_SP80B, is built by createHFBase from the
 * delete flag and the caller's callback. Each public command casts the base class's protocol
 * object back to PF_SP80B and forwards to it only when it is not null. Connection statuses are
 * handled by the base class first and then passed to the callback. Device replies arrive through
 * the PF_SP80B callback methods that the callback interface inherits.
 */
package com.brivevia.devices.fgn;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.PF_SP80B;
import com.galdadex.library.beans.PF_SP80BData;

import java.util.List;

public class SP80B_Device_4 extends HFBleDevice {
    SP80B_Device_4_CallBack mSP80B_Device_4_CallBack;
    /**
     * True when the shorter constructor is used; handed to PF_SP80B when createHFBase builds it.
     */
    boolean mDeleAllData = true;

    public SP80B_Device_4(Activity activityOrService, SP80B_Device_4_CallBack SP80B_Device_4_CallBack) {
        this(activityOrService, true, SP80B_Device_4_CallBack);
    }

    public SP80B_Device_4(Activity activityOrService, boolean isDeleAllData, SP80B_Device_4_CallBack SP80B_Device_4_CallBack) {
        super(activityOrService);
        this.mSP80B_Device_4_CallBack = SP80B_Device_4_CallBack;
        this.mDeleAllData = isDeleAllData;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    /**
     * Casts the base class's protocol object; the cast holds because createHFBase returns a
     * PF_SP80B, and the result may be null, so every command below checks it first.
     */
    PF_SP80B getPF_SP80B() {
        return (PF_SP80B) mHFBase;
    }

    @Override
    protected HFBase createHFBase() {
        return new PF_SP80B(mDeleAllData, mSP80B_Device_4_CallBack, this);
    }

    @Override
    protected void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        // Runs after the base class has handled the status; the callback is not null-checked, so
        // one must be supplied.
        mSP80B_Device_4_CallBack.onDeviceConnectionStatus(connectionStatus);
    }

    @Override
    protected void receiverData(byte[] value) {
        super.receiverData(value);
    }

    //------------------------------------------------------------------------

    //获取设备版本
    public void searchDeviceVersion() {
        if (getPF_SP80B() != null)
            getPF_SP80B().searchDeviceVersion();
    }

    //设备同步时间
    public void syncDeviceDate() {
        if (getPF_SP80B() != null)
            getPF_SP80B().syncDeviceDate();
    }

    //获取设备电量
    public void searchDevicePower() {
        if (getPF_SP80B() != null)
            getPF_SP80B().searchDevicePower();
    }

    //获取设备序列号
    public void searchDeviceSN() {
        if (getPF_SP80B() != null)
            getPF_SP80B().searchDeviceSN();
    }

    //获取设备时间
    public void searchDeviceDate() {
        if (getPF_SP80B() != null)
            getPF_SP80B().searchDeviceDate();
    }

    //对设备发送使用者信息
    public void setUserInfo(int userId, int age, int height, int weight, int sex, int trueValue) {
        // The two setUserInfo overloads differ only by the leading userId argument; both pass
        // their values straight to PF_SP80B.
        if (getPF_SP80B() != null)
            getPF_SP80B().setUserInfo(userId, age, height, weight, sex, trueValue);
    }

    //对设备发送使用者信息
    public void setUserInfo(int age, int height, int weight, int sex, int trueValue) {
        if (getPF_SP80B() != null)
            getPF_SP80B().setUserInfo(age, height, weight, sex, trueValue);
    }

    //读取设设备中数据
    public void syncDeviceData() {
        if (getPF_SP80B() != null)
            getPF_SP80B().syncDeviceData();
    }

    //-----------------------------------------------------------------------------

    public interface SP80B_Device_4_CallBack extends PF_SP80B.PF_SP80BCallback {
        void onDeviceConnectionStatus(int status);//0断开连接 1连接成功 2扫描结束 15连接中 16连接超时 17连接失败 80已关闭蓝牙 110蓝牙不具备 113服务发现成功 114服务发现失败
    }

    /**
     * Empty implementations of every callback method, for callers that override only some of them.
     */
    public static class SP80B_Device_4_CallBack_Imp implements SP80B_Device_4_CallBack {

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onDeviceSN(String sn) {

        }

        @Override
        public void onDeviceVersion(String versionHw, String versionFw) {
            //versionHw 硬件版本号
            //versionFw 固件版本号
        }

        @Override
        public void onDeviceDate(String time) {

        }

        @Override
        public void onSynchronisedTime(boolean isSucceed) {

        }

        @Override
        public void onDevicePower(boolean isCharge, int powerValue) {
            //isCharge 是否充电中
            //powerValue 电量
        }

        @Override
        public void onAddUserInfoState(boolean isSucceed) {
        }

        @Override
        public void onSyncDeviceData(List<PF_SP80BData> listData) {
        }

        @Override
        public void onDelAllData(boolean isSucceed) {

        }
    }
}
