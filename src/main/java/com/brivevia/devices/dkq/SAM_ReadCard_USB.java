/*
 * Reads identity cards through a USB reader API and unpacks the raw base message into text fields
 * and a portrait for a callback. The constructor registers a receiver, and readCard(callback)
 * creates the Sdtapi handle and starts a polling thread. Each pass fills a 1280-byte buffer with a
 * 256-byte packet followed by a 1024-byte packet, and showBaseInfo decodes it. mSdtapi and
 * mIsLooping are volatile because closeDevice clears them from another thread. A permission
 * broadcast calls readCard again with the last stored callback.
 */
package com.brivevia.devices.dkq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.sdses.bean.ID2Data;
import com.sdses.bean.ID2Txt;
import com.sdt.Common;
import com.sdt.Sdtapi;

public class SAM_ReadCard_USB {
    private static final String TAG = "神思读卡器：SAM_ReadCard_USB";
    Common mCommon;
    Activity mContext;
    private USB_SAM_ReadCard_CallBack mUSB_SAM_ReadCard_CallBack;
    volatile boolean mIsLooping;
    volatile Sdtapi mSdtapi;

    public SAM_ReadCard_USB(Activity context) {
        this(context, false);
    }

    public SAM_ReadCard_USB(Activity context, boolean isLooping) {
        mContext = context;
        mIsLooping = isLooping;
        mCommon = new Common();
        registerBroadcastReceiver();
    }

    /**
     * The fixed action string must match the one the receiver compares against below; its arrival
     * is handled as a permission result.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("com.android.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.e(TAG, "BroadcastReceiver action: " + action);
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if ("com.android.USB_PERMISSION".equals(action)) {
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                // Reading starts only when the grant flag, the device extra and a fresh
                // hasPermission check all agree. Otherwise 7 goes to the callback stored by the
                // last readCard call.
                if (permission && device != null && usbManager != null && usbManager.hasPermission(device)) {
                    readCard(mUSB_SAM_ReadCard_CallBack);
                } else {
                    mUSB_SAM_ReadCard_CallBack.onDeviceConnectionStatus(7);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                //  当前设备已插入
                DLog.e(TAG, "USB device is Attached: ");
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //  当前设备已拔出
                DLog.e(TAG, "USB device is Detached: ");
            }
        }
    };


    /**
     * Stores the callback for the receiver and showBaseInfo, then builds a new Sdtapi. If
     * construction throws, 7 is reported and no thread starts; every other call starts another
     * thread.
     */
    public void readCard(USB_SAM_ReadCard_CallBack usb_sam_ReadCard_callBack) {
        mUSB_SAM_ReadCard_CallBack = usb_sam_ReadCard_callBack;
        try {
            mSdtapi = new Sdtapi(mContext);
        } catch (Exception e) {
            mUSB_SAM_ReadCard_CallBack.onDeviceConnectionStatus(7);
            e.printStackTrace();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    // A fresh buffer each pass: bytes 0-255 hold the first packet and bytes
                    // 256-1279 the second, as laid out by readCard(byte[]).
                    byte btBmp[] = new byte[256 + 1024];
                    boolean isSuccess = readCard(btBmp);
                    if (isSuccess) {
                        // Status 6 is sent before decoding, so a decode failure in showBaseInfo
                        // follows it with a 7.
                        mUSB_SAM_ReadCard_CallBack.onDeviceConnectionStatus(6);
                        showBaseInfo(btBmp);
                    }else
                        mUSB_SAM_ReadCard_CallBack.onDeviceConnectionStatus(7);
                    // The 500 ms pause also runs after a single read, before the thread ends.
                    SystemClock.sleep(500);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * Decodes the combined buffer and builds the birth date as year, month and day joined by
     * hyphens. Any exception while decoding or calling back reports 7 instead of data.
     */
    private void showBaseInfo(byte[] btBmp) {
        try {
            ID2Data mID2Date = new ID2Data();
            mID2Date.clearID2DataRAW();
            mID2Date.decode_debug(btBmp);
            mID2Date.rePackage();
            ID2Txt mId2Txt = mID2Date.getmID2Txt();
            // decodeByteArray returns null for undecodable data, which makes the toString call
            // below throw and lands in the catch with status 7.
            Bitmap mHeadFromCardBitmap = BitmapFactory.decodeByteArray(mID2Date.getmID2Pic().getHeadFromCard(), 0, 38862);
            DLog.e(TAG, "身份信息:\n" + mHeadFromCardBitmap.toString());
            if (mUSB_SAM_ReadCard_CallBack != null) {
                // The validity start and end go to the callback as two separate arguments.
                mUSB_SAM_ReadCard_CallBack.onReceiverData(mHeadFromCardBitmap, mId2Txt.getmName(), mId2Txt.getmGender(), mId2Txt.getmNational(), mId2Txt.getmBirthYear() + "-" + mId2Txt.getmBirthMonth() + "-" + mId2Txt.getmBirthDay(), mId2Txt.getmAddress(), mId2Txt.getmID2Num(), mId2Txt.getmIssue(), mId2Txt.getmBegin(), mId2Txt.getmEnd());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUSB_SAM_ReadCard_CallBack.onDeviceConnectionStatus(7);
        }
    }

    /**
     * Returns false on a short or null buffer, a cleared handle, any exception, or any
     * SDT_ReadBaseMsg result other than 0x90. btBmp is written only after that check passes.
     */
    private boolean readCard(byte[] btBmp) {
        if (btBmp == null || btBmp.length < 256 + 1024) {
            return false;
        }
        // The local copy keeps a concurrent closeDevice from changing the handle mid-read.
        Sdtapi sdtapi = mSdtapi;
        if (sdtapi == null) return false;
        int iRetSAM;
        byte[] bytPacket = new byte[256];
        byte[] bytRand = new byte[1024];
        int[] puiCommPort = new int[1];
        int[] cbPhotoName = new int[1];
        try {
            // The find and select results are ignored; only the read result decides success.
            sdtapi.SDT_StartFindIDCard();
            sdtapi.SDT_SelectIDCard();
            iRetSAM = sdtapi.SDT_ReadBaseMsg(bytPacket, puiCommPort, bytRand, cbPhotoName);
            if (iRetSAM != 0x90) {
                return false;
            }
            System.arraycopy(bytPacket, 0, btBmp, 0, 256);
            System.arraycopy(bytRand, 0, btBmp, 256, 1024);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public interface USB_SAM_ReadCard_CallBack {
        void onDeviceConnectionStatus(int status);

        void onReceiverData(Bitmap mHeadFromCardBitmap, String name, String sex, String nation, String birthday, String address, String certNumber, String issue, String enStart, String enEnd);
    }

    /**
     * Clears looping so the worker ends after its current pass, and drops the handle so a read
     * started afterwards returns false.
     */
    public void closeDevice() {
        unRegisterBroadcastReceiver();
        mIsLooping = false;
        mSdtapi = null;
    }
}
