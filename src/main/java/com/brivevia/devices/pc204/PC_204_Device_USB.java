/*
 * Drives a PC204 over a USB serial link and keeps its own MACHINE_PC204 parser. On each connected
 * status the parser is either created and started or resumed. A thread then sets the glucose type
 * twice and sends a heartbeat every 2 s. Received bytes go to the parser through toAdd.
 * disConnected either stops and drops the parser or pauses it, and every other status clears the
 * run flag.
 */
package com.brivevia.devices.pc204;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.MACHINE_PC204;

public class PC_204_Device_USB extends HFUsbDevice {
    String TAG = "PC_204_Device_USB";
    /**
     * Null until the first connected status and again after a releasing disconnect. Commands and
     * incoming bytes are ignored while it is null.
     */
    MACHINE_PC204 mMACHINE_PC204;
    /**
     * Public and returned as they stand by onDeviceProductId and onDeviceVendorId, so a caller's
     * change is reported from then on.
     */
    public int sDeviceProductId = 0xEA60;
    public int sDeviceVendorId = 0x10C4;
    public String mSerialNumber = null;
    boolean mIs204 = true;
    int mGluType = 2;
    boolean mOldTemp = false;
    PC204_Device_Callback mPC_204_Device_USB_CallBack;
    boolean mRunThread;
    /**
     * The current heartbeat thread. A new connection replaces it, and the older loop then fails
     * its identity check and exits.
     */
    volatile Thread mHeartBeatThread;

    public PC_204_Device_USB(boolean Is204, int Is204_GluType, boolean OldTemp, Activity activity, PC204_Device_Callback PC_204_Device_USB_CallBack) {
        super(activity);
        mIs204 = Is204;
        mGluType = Is204_GluType;
        mOldTemp = OldTemp;
        this.mPC_204_Device_USB_CallBack = PC_204_Device_USB_CallBack;
    }

    public PC_204_Device_USB(Activity activity, PC204_Device_Callback PC_204_Device_USB_CallBack) {
        this(true, 2, false, activity, PC_204_Device_USB_CallBack);
    }

    /**
     * GLU测量前需要设置测量类型
     */
    public void setGLUType(int type) {

        if (mMACHINE_PC204 != null) {
            mMACHINE_PC204.setGLUType(type);
        }
    }

    /**
     * 血压测量
     */
    public void setNIBPAction(boolean set) {
        if (mMACHINE_PC204 != null) {
            mMACHINE_PC204.setNIBPAction(set);
        }
    }

    /**
     * 可以测量 ECG
     */
    public void setECGAction(boolean set) {
        if (mMACHINE_PC204 != null) {
            mMACHINE_PC204.setECGAction(set);
        }
    }

    public void searchDeviceInfo() {
        if (mMACHINE_PC204 != null) {
            mMACHINE_PC204.searchDeviceInfo();
        }
    }

    @Override
    public void disConnected(boolean release) {
        super.disConnected(release);
        // A releasing disconnect stops and discards the parser, so the next connect builds a new
        // one. Otherwise the parser is paused, its buffered data is cleared, and toContinue
        // resumes it later.
        if (release) {
            if (mMACHINE_PC204 != null) {
                mMACHINE_PC204.toStop();
                mMACHINE_PC204 = null;
            }
        } else {
            if (mMACHINE_PC204 != null) {
                mMACHINE_PC204.toPause();
                mMACHINE_PC204.toClearData();
            }
        }

    }

    @Override
    public void onReceiverData(byte[] epdata, int len) {
        if (mMACHINE_PC204 != null) {
            // Bytes that arrive while there is no parser are dropped.
            mMACHINE_PC204.toAdd(epdata, len);
        }
    }

    /**
     * 状态 2 时创建或恢复解析对象并启动心跳线程，其余状态停止心跳线程
     */
    @Override
    public void onDeviceConnectionStatus(int state) {
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mMACHINE_PC204 == null) {
                mMACHINE_PC204 = new MACHINE_PC204(mIs204, mGluType, mOldTemp, mPC_204_Device_USB_CallBack, this);
                mMACHINE_PC204.toStart();
            } else {
                mMACHINE_PC204.toContinue();
            }
            mRunThread = true;
            mHeartBeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    // Goes through setGLUType, which skips the write if the parser was dropped in
                    // the meantime. mGluType is the constructor value, not a type set later.
                    setGLUType(mGluType);
                    SystemClock.sleep(2000);
                    setGLUType(mGluType);
                    // Unlike the Bluetooth variants, this loop sends only heartbeats and no
                    // device-info queries.
                    while (mRunThread && mHeartBeatThread == Thread.currentThread()) {
                        SystemClock.sleep(2000);

                        if (mMACHINE_PC204 != null) {
                            mMACHINE_PC204.sendHeartBeat();
                        }
                    }
                }
            });
            mHeartBeatThread.start();
        } else {
            mRunThread = false;
        }
        if (mPC_204_Device_USB_CallBack != null) {
            mPC_204_Device_USB_CallBack.onDeviceConnectionStatus(state);
        }
    }

    @Override
    public int onDeviceProductId() {
        return sDeviceProductId;
    }

    @Override
    public int onDeviceVendorId() {
        return sDeviceVendorId;
    }


    @Override
    public String onSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.PC_204_Device_USB";
    }

    @Override
    public int onBaudRate() {
        return 115200;
    }

}
