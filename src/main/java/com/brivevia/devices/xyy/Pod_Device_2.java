/*
 * Connects a POD device over classic Bluetooth through HFBluetoothClient and hands parsing to a
 * BO_POD built for the chosen BODevicePodType. The two-argument constructor defaults that type to
 * BODevicePodType_66B_60NW_SP20. Connection status changes go straight to the callback, which also
 * receives BO_POD's parsed data.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;

import com.brivevia.devices.bt2.HFBluetoothClient;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;
import com.galdadex.library.HFBase;

public class Pod_Device_2 extends HFBluetoothClient {
    private static final String TAG = "Pod_Device_2";

    /**
     * Read in createHFBase, so the type in use is whatever this field holds when the protocol
     * object is built.
     */
    BODevicePodType mBODevicePodType;

    Pod_Device_2_Callback mPod_Device_2_Callback;
    public Pod_Device_2(Activity mContext, Pod_Device_2_Callback mPod_Device_2_Callback) {
        this(mContext,BODevicePodType.BODevicePodType_66B_60NW_SP20,mPod_Device_2_Callback);
    }

    public Pod_Device_2(Activity mContext, BODevicePodType mBODevicePodType, Pod_Device_2_Callback mPod_Device_2_Callback) {
        super(mContext);
        this.mBODevicePodType = mBODevicePodType;
        this.mPod_Device_2_Callback = mPod_Device_2_Callback;
    }


    BO_POD getBO_POD() {
        // The cast holds because createHFBase here only ever returns a BO_POD.
        return (BO_POD) mHFBase;
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        // Called without a null check, so a null callback throws here.
        mPod_Device_2_Callback.onDeviceConnectionStatus(status);
    }

    @Override
    protected void onReceiveData(byte[] bytes, int dataLength) {
        super.onReceiveData(bytes, dataLength);
    }

    @Override
    public HFBase createHFBase() {
        return new BO_POD(mBODevicePodType,mPod_Device_2_Callback, this);
    }

    @Override
    public synchronized void stopConnect() {
        super.stopConnect();
    }

    public interface Pod_Device_2_Callback extends BO_POD.BO_PODCallback{
        void onDeviceConnectionStatus(int state);

    }
}
