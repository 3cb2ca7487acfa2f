/*
 * Wires a BLE lipid meter to the shared BLE device base through a LIPID_MLA1 parser that
 * createHFBase builds from the caller's callback. connectDeviceState lets the base process each
 * status first. On notify success it asks the parser for writeCMD, and then it reports the status
 * to the caller.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.LIPID_MLA1;

public class MLA_Device_4 extends HFBleDevice {

    public interface MLA_Device_CallBack extends LIPID_MLA1.LIPID_MLA1Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    /**
     * Both methods do nothing; subclass this to react to just one of the two events.
     */
    public static class MLA_Device_CallBack_Imp implements MLA_Device_CallBack {
        @Override
        public void onValue(String unit, String date, String serial, String CHOLValue, String HDLValue, String LDLValue, String CHOLHDLRatio, String TRIGValue) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionStatus) {

        }
    }
    MLA_Device_CallBack mMLA_Device_CallBack;

    public MLA_Device_4(Activity activity, MLA_Device_CallBack devicesCallBack) {
        super(activity);
        mMLA_Device_CallBack = devicesCallBack;
    }
    /**
     * Returns the inherited mHFBase cast to LIPID_MLA1, which may be null, hence the check before
     * writeCMD.
     */
    LIPID_MLA1 getLIPID_MLA1(){
        return (LIPID_MLA1)mHFBase;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }
    @Override
    public HFBase createHFBase() {
        return new LIPID_MLA1(mMLA_Device_CallBack, this);
    }

    @Override
    protected void receiverData(byte[] value) {
        super.receiverData(value);
    }

    @Override
    public void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        // Other statuses skip the command and are only forwarded below.
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {//设备通知使能成功
            if(getLIPID_MLA1()!=null){
                getLIPID_MLA1().writeCMD();
            }
        }
        // Called unconditionally, so a null callback passed to the constructor would throw here.
        mMLA_Device_CallBack.onDeviceConnectionStatus(connectionStatus);
    }
}
