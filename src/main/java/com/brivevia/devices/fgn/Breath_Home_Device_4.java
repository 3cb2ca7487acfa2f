/*
 * Adapts the HFBleDevice base class to one device by handing its protocol work to a PF_BreathHome
 * object, which createHFBase builds from the caller's callback and this instance. Connection state
 * changes pass through the base class first and then reach the callback's
 * onDeviceConnectionStatus. setParams forwards user data to the PF_BreathHome that the base class
 * holds in mHFBase.
 */
package com.brivevia.devices.fgn;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.PF_BreathHome;

public class Breath_Home_Device_4 extends HFBleDevice{



    public static interface Breath_Home_Device_4_CallBack extends PF_BreathHome.PF_BreathHomeCallback{
        void onDeviceConnectionStatus(int status);
    }

    /**
     * Empty implementations of both callback methods, so a caller can subclass this and override
     * only the events it needs.
     */
    public static class Breath_Home_Device_4_CallBack_Imp implements Breath_Home_Device_4_CallBack{

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onValue(String custom_l_percentage, String predicat_l_percentage, String pefp, String cus_percentage, String pre_percentage, String fvc, String fvc_cus_percentage, String fvc_pre_percentage, String eiv, String eif, String fefp, String sn) {

        }
    }

    Breath_Home_Device_4_CallBack mBreath_Home_Device_4_CallBack;
    public Breath_Home_Device_4(Activity mContext,Breath_Home_Device_4_CallBack CallBack) {
        super(mContext);
        mBreath_Home_Device_4_CallBack = CallBack;
    }


    PF_BreathHome getPF_BreathHome()
    {
        // Casts the base class's protocol object. It yields null while mHFBase is null, which is
        // the case setParams checks for.
        return (PF_BreathHome)mHFBase;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    @Override
    protected void receiverData(byte[] src) {
        super.receiverData(src);
    }

    @Override
    protected HFBase createHFBase() {
        return new PF_BreathHome(mBreath_Home_Device_4_CallBack,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);
        // Runs after super so the base class has handled the status first. The callback is used
        // without a null check, so the constructor must receive a non-null one.
        mBreath_Home_Device_4_CallBack.onDeviceConnectionStatus(status);
    }

    /***
     * ... 用户信息
     * @param sex
     * @param age
     * @param high
     * @param weight
     */
    public void setParams(int sex, int age, int high, int weight)
    {
        // While the protocol object does not exist yet, the call is skipped silently and the
        // values are not kept for later.
        if(getPF_BreathHome() !=null)
            getPF_BreathHome().setParams(sex, age, high, weight);
    }

}
