/*
 * Drives a PC204 over Bluetooth LE, building its MACHINE_PC204 parser in createHFBase and reading
 * it back through getMACHINE_PC204. connectDeviceState lets the superclass handle each state
 * first. On connect-with-notify it starts a thread that sets the glucose type twice, then
 * alternates device-info queries and heartbeats. Disconnect, connecting, failure or notify failure
 * clear the run flag, and so does release. Every state then goes to the app callback, and the
 * public set methods reach the parser only while it exists.
 */
package com.brivevia.devices.pc204;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.MACHINE_PC204;

public class PC_204_Device_4 extends HFBleDevice {
    boolean mIs204 = true;
    /**
     * Resent by each new polling thread. setGLUType does not update it, so a type set later is
     * replaced by this value after a reconnect.
     */
    int mGluType = 2;
    boolean mOldTemp = false;
    PC204_Device_Callback mPC_204_Device_4_CallBack;
    boolean mRunThread;
    /**
     * Incremented on each connect-with-notify. A loop captures this value and exits once a newer
     * loop has taken it.
     */
    volatile int mThreadGen;

    @Override
    public void release() {
        // Cleared before the superclass release so the polling loop stops at its next check.
        mRunThread = false;
        super.release();
    }

    public PC_204_Device_4(boolean Is204, int Is204_GluType, boolean OldTemp, Activity activity, PC204_Device_Callback pc204_device_callback) {
        super(activity);
        mIs204 = Is204;
        mGluType = Is204_GluType;
        mOldTemp = OldTemp;
        mPC_204_Device_4_CallBack = pc204_device_callback;
    }

    public PC_204_Device_4(Activity activity, PC204_Device_Callback pc204_device_callback) {
        this(true, 2, false, activity, pc204_device_callback);
    }

    /**
     * 状态改变，如果蓝牙已经连接（状态 9）则启动心跳线程
     */
    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Each state 9 starts a separate loop and ends any earlier one. All loops share mRunThread,
        // so one stop state ends them all.
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            final int gen = ++mThreadGen;
            mRunThread = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    if (getMACHINE_PC204() != null) {
                        getMACHINE_PC204().setGLUType(mGluType);
                    }
                    SystemClock.sleep(2000);
                    if (getMACHINE_PC204() != null) {
                        getMACHINE_PC204().setGLUType(mGluType);
                    }
                    // The flags are read only here, so after a stop one more info query and
                    // heartbeat can still be sent. One pass takes about 3.2 s.
                    while (mRunThread && gen == mThreadGen) {
                        SystemClock.sleep(1200);
                        if (getMACHINE_PC204() != null) {
                            getMACHINE_PC204().searchDeviceInfo();
                        }
                        SystemClock.sleep(2000);
                        if (getMACHINE_PC204() != null) {
                            getMACHINE_PC204().sendHeartBeat();
                        }
                    }
                }
            }).start();
        } else if (state == HFBluetoothConstants.s_DEVICE_UNCONNECTED
                || state == HFBluetoothConstants.s_DEVICE_CONNECTING
                || state == HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED
                || state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
            mRunThread = false;
        }
        // Sent for every state, after the superclass has handled it.
        mPC_204_Device_4_CallBack.onDeviceConnectionStatus(state);
    }

    /**
     * 需要创建 工具对象
     */
    @Override
    protected HFBase createHFBase() {
        // The app callback goes straight into the parser, which can report measurements without
        // this class in between.
        return new MACHINE_PC204(mIs204, mGluType, mOldTemp, mPC_204_Device_4_CallBack, this);
    }

    MACHINE_PC204 getMACHINE_PC204() {
        return (MACHINE_PC204) mHFBase;
    }

    /**
     * GLU测量前需要设置测量类型
     */
    public void setGLUType(int type) {
        if (getMACHINE_PC204() != null) {
            getMACHINE_PC204().setGLUType(type);
        }
    }

    /**
     * 血压测量
     */
    public void setNIBPAction(boolean set) {
        if (getMACHINE_PC204() != null) {
            getMACHINE_PC204().setNIBPAction(set);
        }
    }

    /**
     * 可以测量 ECG
     */
    public void setECGAction(boolean set) {
        if (getMACHINE_PC204() != null) {
            getMACHINE_PC204().setECGAction(set);
        }
    }

    public void searchDeviceInfo() {
        if (getMACHINE_PC204() != null) {
            getMACHINE_PC204().searchDeviceInfo();
        }
    }

    /**
     * 接收 原始数据 接口方法
     */
    @Override
    protected void receiverData(byte[] epdata) {
        super.receiverData(epdata);
    }
}
