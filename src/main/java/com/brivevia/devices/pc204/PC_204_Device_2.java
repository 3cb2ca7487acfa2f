/*
 * Drives a PC204 over classic Bluetooth, with a MACHINE_PC204 parser built in createHFBase. On a
 * connected status a background thread sets the glucose type twice, then alternates device-info
 * queries and heartbeats until a stop status, stopConnect or a newer connection ends it. Every
 * status is then passed to the app callback. The public set methods send commands to the parser
 * only when it exists.
 */
package com.brivevia.devices.pc204;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt2.HFBluetoothClient;
import com.galdadex.library.HFBase;
import com.galdadex.library.MACHINE_PC204;

public class PC_204_Device_2 extends HFBluetoothClient {
    String TAG = PC_204_Device_2.class.getSimpleName();
    boolean mIs204 = true;
    /**
     * Glucose type given at construction. setGLUType does not change it, so after setGLUType(1) a
     * reconnect makes the polling thread send this value again (2 by default).
     */
    int mGluType = 2;
    boolean mOldTemp = false;
    PC204_Device_Callback mPC_204_Device_2_Callback;
    boolean mRunThread;
    /**
     * Generation counter. Each connected status increments it, and a loop whose captured id no
     * longer matches exits, so after a reconnect only the newest loop keeps polling.
     */
    volatile int mRunId;

    public PC_204_Device_2(boolean is204, int is204_gluType, boolean oldTemp, Activity activity, PC204_Device_Callback pc204_device_callback) {
        super(activity);
        mIs204 = is204;
        mGluType = is204_gluType;
        mOldTemp = oldTemp;
        mPC_204_Device_2_Callback = pc204_device_callback;
    }

    public PC_204_Device_2(Activity activity, PC204_Device_Callback pc204_device_callback) {
        this(true, 2, false, activity, pc204_device_callback);
    }

    MACHINE_PC204 getMACHINE_PC204() {
        return (MACHINE_PC204) mHFBase;
    }

    /**
     * 设备状态改变
     * 状态 2 时启动线程设置血糖类型并定时查询设备信息、发送心跳；状态 1、3、4 时停止该线程
     */
    @Override
    public void onDeviceConnectionStatus(int device_status) {
        if (device_status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            final int runId = ++mRunId;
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
                    // The flags are checked only at the top of the loop, so after a stop one more
                    // info query and heartbeat can still go out. One pass takes about 3.2 s (1200
                    // ms + 2000 ms).
                    while (mRunThread && runId == mRunId) {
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
        } else if (device_status == HFBluetoothConstants.s_DEVICE_UNCONNECTED
                || device_status == HFBluetoothConstants.s_DEVICE_CONNECTING
                || device_status == HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED) {
            mRunThread = false;
        }
        // Forwarded for every status, including those this method does not act on.
        mPC_204_Device_2_Callback.onDeviceConnectionStatus(device_status);
    }

    /**
     * 蓝牙收到的数据 会传递给这个io
     */
    @Override
    protected void onReceiveData(byte[] values, int size) {
        super.onReceiveData(values, size);
    }

    /**
     * 需要创建 工具对象
     */
    @Override
    public HFBase createHFBase() {
        // The parser is given the app callback directly, so it can report measurements without
        // this class in between.
        return new MACHINE_PC204(mIs204, mGluType, mOldTemp, mPC_204_Device_2_Callback, this);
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

    @Override
    public synchronized void stopConnect() {
        // Cleared before the superclass stops, so the polling loop ends at its next check.
        mRunThread = false;
        super.stopConnect();
    }
}
