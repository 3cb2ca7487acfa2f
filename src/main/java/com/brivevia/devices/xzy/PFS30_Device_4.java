/*
 * Connects a BLE lung-function meter through the shared BLE device base using a LIPID_PFS30_2
 * parser from createHFBase. receiverData logs each incoming packet as hex before handing it to the
 * base. When notifications are enabled, connectDeviceState schedules the parser's writeCMD on a
 * background thread about one second later. The status reaches the caller at once, before that
 * command is sent.
 */
package com.brivevia.devices.xzy;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.LIPID_PFS30_2;

public class PFS30_Device_4 extends HFBleDevice {

    public interface PFS30_Device_4_CallBack extends LIPID_PFS30_2.LIPID_PFS30_2Callback {
        void onDeviceConnectionStatus(int connectionStatus);
    }

    /**
     * No-op callback implementation; override only onValue or onDeviceConnectionStatus as needed.
     */
    public static class PFS30_Device_4_CallBack_Imp implements PFS30_Device_4_CallBack {
        @Override
        public void onValue(String str_Q,String str_V,String str_MV, String str_PEF, String str_FEV1) {

        }

        @Override
        public void onDeviceConnectionStatus(int connectionStatus) {

        }
    }
    PFS30_Device_4_CallBack mPFS30_Device_4_CallBack;

    public PFS30_Device_4(Activity activity, PFS30_Device_4_CallBack devicesCallBack) {
        super(activity);
        mPFS30_Device_4_CallBack = devicesCallBack;
    }
    /**
     * Casts the inherited mHFBase; null is possible, so callers check before use.
     */
    LIPID_PFS30_2 getLIPID_PFS30_2(){
        return (LIPID_PFS30_2)mHFBase;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }
    @Override
    public HFBase createHFBase() {
        return new LIPID_PFS30_2(mPFS30_Device_4_CallBack, this);
    }

    @Override
    protected void receiverData(byte[] value) {
        // Logs every packet, at error level, as a hex string before the base processes it.
        DLog.e(TAG, HexUtil.formatHexString(value, true));
        super.receiverData(value);
    }

    @Override
    public void connectDeviceState(int connectionStatus) {
        super.connectDeviceState(connectionStatus);
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {//设备通知使能成功
            // send the command from a worker thread after a short delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The 1000 ms sleep blocks only the new thread, not the thread that delivered
                    // the status.
                    SystemClock.sleep(1000);
                    // The parser is looked up after the sleep, so the check reflects its state at
                    // send time, not at notify time.
                    if(getLIPID_PFS30_2() !=null){
                        getLIPID_PFS30_2().writeCMD();
                    }
                }
            }).start();
        }
        // Runs right away on the calling thread, so the listener sees notify success roughly a
        // second before writeCMD.
        mPFS30_Device_4_CallBack.onDeviceConnectionStatus(connectionStatus);
    }
}
