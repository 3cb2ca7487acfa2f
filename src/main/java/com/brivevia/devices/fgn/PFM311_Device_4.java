package com.brivevia.devices.fgn;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.PF_PFM311;

/**
 * Adapts HFBleDevice to a device whose protocol lives in a PF_PFM311 object, which createHFBase
 * builds from the caller's callback. Received bytes are logged in hex before the base class
 * handles them. When the status equals s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS, startCheck is sent
 * automatically before the status reaches the callback. startCheck and stopCheck do nothing while
 * mHFBase is null.
 */
public class PFM311_Device_4 extends HFBleDevice{



    public static interface PFM311_Device_4_CallBack extends PF_PFM311.PF_PFM311Callback{
        void onDeviceConnectionStatus(int status);
    }

    /**
     * Empty implementations, so a caller overrides only the events it needs.
     */
    public static class PFM311_Device_4_CallBack_Imp implements PFM311_Device_4_CallBack{

        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onValue(String leftPefVal, String rightPefVal, String leftFvcVal, String rightFvcVal, String leftFev1Val, String rightFev1Val, String dbId, String cheatStatus) {

        }
    }

    PFM311_Device_4_CallBack mPFM311_Device_4_CallBack;
    public PFM311_Device_4(Activity mContext, PFM311_Device_4_CallBack CallBack) {
        super(mContext);
        mPFM311_Device_4_CallBack = CallBack;
    }


    PF_PFM311 getPF_PFM311()
    {
        // Casts the base class's protocol object. It yields null until mHFBase exists, which both
        // check methods test for.
        return (PF_PFM311)mHFBase;
    }

    @Override
    public void disConnected() {

        super.disConnected();
    }

    @Override
    protected void receiverData(byte[] src) {
        DLog.e(TAG, HexUtil.formatHexString(src,true));
        super.receiverData(src);

    }

    @Override
    protected HFBase createHFBase() {
        return new PF_PFM311(mPFM311_Device_4_CallBack,this);
    }

    @Override
    protected void connectDeviceState(int status) {
        super.connectDeviceState(status);

        // The check starts only after notifications are confirmed, so the device's replies can be
        // received.
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS)
        {
            startCheck();
        }
        // This runs after startCheck and with no null check, so the callback given to the
        // constructor must be non-null.
        mPFM311_Device_4_CallBack.onDeviceConnectionStatus(status);
    }

    /***
     * ... 开始检测
     */
    public void startCheck()
    {
        if(getPF_PFM311() !=null)
            getPF_PFM311().startCheck();
    }
    /***
     * ... 退出检测
     */
    public void stopCheck()
    {
        if(getPF_PFM311() !=null)
            getPF_PFM311().stopCheck();
    }

}
