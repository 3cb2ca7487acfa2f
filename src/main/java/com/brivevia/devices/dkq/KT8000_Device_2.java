/*
 * Reads identity cards over Bluetooth from the device at a given MAC address and hands the fields
 * and portrait to a callback. startConnect spawns a thread that, on each pass, reconnects if
 * needed, reads the card and reports 7 on failure or data followed by 6. Each pass holds the
 * object's monitor, the same lock stopConnect takes, so stopping never overlaps a read. mStopped
 * makes the thread quit at its next pass, and mIsLooping ends the loop after the current one.
 */
package com.brivevia.devices.dkq;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.bt.BtReadClient;

public class KT8000_Device_2 {
    String TAG = KT8000_Device_2.class.getSimpleName();
    KT8000_Device_2_CallBack mKT8000_Device_2_CallBack;
    BtReadClient mBtReadClient = null;

    volatile boolean mIsLooping = false;//是否循环读取
    boolean mStopped = false;

    public KT8000_Device_2(KT8000_Device_2_CallBack kt8000_device_2_callBack, boolean isLooping) {
        mKT8000_Device_2_CallBack = kt8000_device_2_callBack;
        mIsLooping = isLooping;
    }

    public KT8000_Device_2(KT8000_Device_2_CallBack kt8000_device_2_callBack) {
        this(kt8000_device_2_callBack, false);
    }

    /**
     * Resets mStopped so a later call works after stopConnect. stopConnect has also cleared
     * mIsLooping, so such a restart reads only one pass.
     */
    public synchronized void startConnect(String bluetoothMac) {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBtReadClient = BtReadClient.getInstance();
                do {
                    synchronized (KT8000_Device_2.this) {
                        if (mStopped) break;
                        // 2 = connected
                        if (mBtReadClient.getBtState() != 2) {
                            // Drops any stale link and waits 300 ms before reconnecting. A failed
                            // connect reports 7, and the read below is skipped unless the state
                            // has become 2.
                            mBtReadClient.disconnectBt();
                            SystemClock.sleep(300);
                            boolean isSuccess = mBtReadClient.connectBt(bluetoothMac);
                            if (!isSuccess) {
                                mKT8000_Device_2_CallBack.onDeviceConnectionStatus(7);
                            }
                        }
                        if (mBtReadClient.getBtState() == 2) {
                            //蓝牙已经连接上了
                            IDCardItem idCardItem = mBtReadClient.readCert();
                            String name = idCardItem.partyName;
                            String gender = idCardItem.gender;
                            String nation = idCardItem.nation;
                            String bornDay = idCardItem.bornDay;
                            String certNumber = idCardItem.certNumber;
                            String certOrg = idCardItem.certOrg;
                            String expDate = idCardItem.expDate;
                            String certAddress = idCardItem.certAddress;
                            Bitmap mHeadFromCardBitmap = idCardItem.picBitmap;
                            // An empty or null name is treated as a failed read.
                            if (TextUtils.isEmpty(name)) {
                                mKT8000_Device_2_CallBack.onDeviceConnectionStatus(7);
                            } else {
                                mKT8000_Device_2_CallBack.onReceiverData(mHeadFromCardBitmap, name, gender, nation, bornDay, certAddress, certNumber, certOrg, expDate);
                                mKT8000_Device_2_CallBack.onDeviceConnectionStatus(6);
                            }
                        }
                    }
                    // The 2 s pause happens only between looping passes, so a single read ends
                    // without delay.
                    if (mIsLooping) SystemClock.sleep(2000);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * Being synchronized, it waits for a pass in progress to finish before disconnecting. If the
     * thread has not yet fetched the client, only the flags are set.
     */
    public synchronized void stopConnect() {
        mIsLooping = false;
        mStopped = true;
        if (mBtReadClient != null) {
            mBtReadClient.disconnectBt();
            mBtReadClient.closeDevice();
        }
    }

    public interface KT8000_Device_2_CallBack {
        void onDeviceConnectionStatus(int status);

        void onReceiverData(Bitmap mHeadFromCardBitmap, String name, String gender, String nation, String bornDay, String certAddress, String certNumber, String certOrg, String expDate);
    }
}
