/*
 * Reads identity cards through an OTG client bound to a fixed vendor and product id, and hands the
 * fields and portrait to a callback. startConnect spawns a thread that configures the client once,
 * then on each pass reconnects when the state is not 2 and reads without network access. Each pass
 * holds the object's monitor, which stopConnect also takes, so a stop waits for the read in
 * progress. mStopped ends the thread at its next pass, and mIsLooping decides whether another pass
 * follows, with a 2 s pause between passes.
 */
package com.brivevia.devices.dkq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.otg.OtgReadClient;

public class KT8000_Device_USB {
    String TAG = KT8000_Device_USB.class.getSimpleName();
    Activity mContext;
    KT8000_Device_USB_CallBack mKT8000_Device_USB_CallBack;
    OtgReadClient mOtgReadClient = null;
    /**
     * Public so the owner can change them before startConnect; the thread reads them once, when it
     * calls setVidPid.
     */
    public int sDeviceProductId = 22352, sDeviceVendorId = 1155; //Vendor ID 和Product ID

    volatile boolean mIsLooping = false;//是否循环读取
    boolean mStopped = false;

    public KT8000_Device_USB(Activity context, KT8000_Device_USB_CallBack kt8000_device_usb_callBack, boolean isLooping) {
        mContext = context;
        mKT8000_Device_USB_CallBack = kt8000_device_usb_callBack;
        mIsLooping = isLooping;
    }

    public KT8000_Device_USB(Activity context, KT8000_Device_USB_CallBack kt8000_device_usb_callBack) {
        this(context,kt8000_device_usb_callBack,false);
    }

    /**
     * Resets mStopped so the object can be restarted after stopConnect. stopConnect also cleared
     * mIsLooping, so a restart performs a single pass unless looping is set again.
     */
    public synchronized void startConnect() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mOtgReadClient = OtgReadClient.getInstance();
                mOtgReadClient.setVidPid(sDeviceVendorId, sDeviceProductId);
                // Configured outside the lock and before the first pass, so a stopConnect arriving
                // this early takes effect at the mStopped check.
                mOtgReadClient.openUsbReceiver(true);
                do {
                    synchronized (KT8000_Device_USB.this) {
                        if (mStopped) break;
                        // 2 = connected
                        if (mOtgReadClient.getOtgState() != 2) {
                            // Drops any stale connection and waits 300 ms before reconnecting. Any
                            // non-zero connectDevice code reports 7, and the read below still runs
                            // if the state has become 2.
                            mOtgReadClient.disconnectOtg();
                            SystemClock.sleep(300);
                            int connectCode = mOtgReadClient.connectDevice(mContext);
                            if (connectCode != 0) {
                                mKT8000_Device_USB_CallBack.onDeviceConnectionStatus(7);
                            }
                        }
                        if (mOtgReadClient.getOtgState() == 2) {
                            //USB已经连接上了
                            IDCardItem idCardItem = mOtgReadClient.readCertWithoutNet();
                            String name = idCardItem.partyName;
                            String gender = idCardItem.gender;
                            String nation = idCardItem.nation;
                            String bornDay = idCardItem.bornDay;
                            String certNumber = idCardItem.certNumber;
                            String certOrg = idCardItem.certOrg;
                            String expDate = idCardItem.expDate;
                            String certAddress = idCardItem.certAddress;
                            Bitmap mHeadFromCardBitmap = idCardItem.picBitmap;
                            // An empty or null name counts as a failed read, so status 7 is sent
                            // and no data is delivered.
                            if (TextUtils.isEmpty(name)) {
                                mKT8000_Device_USB_CallBack.onDeviceConnectionStatus(7);
                            } else {
                                mKT8000_Device_USB_CallBack.onReceiverData(mHeadFromCardBitmap, name, gender, nation, bornDay, certAddress, certNumber, certOrg, expDate);
                                mKT8000_Device_USB_CallBack.onDeviceConnectionStatus(6);
                            }
                        }
                    }
                    // Pauses only when another pass will follow, so a single read finishes at
                    // once.
                    if (mIsLooping) SystemClock.sleep(2000);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * Waits on the shared lock for a running pass, then only disconnects the OTG link. When the
     * thread has not yet obtained the client, just the flags are set.
     */
    public synchronized void stopConnect() {
        mIsLooping = false;
        mStopped = true;
        if (mOtgReadClient != null) {
            mOtgReadClient.disconnectOtg();
        }
    }


    public interface KT8000_Device_USB_CallBack {
        void onDeviceConnectionStatus(int status);

        void onReceiverData(Bitmap mHeadFromCardBitmap, String name, String gender, String nation, String bornDay, String certAddress, String certNumber, String certOrg, String expDate);
    }
}
