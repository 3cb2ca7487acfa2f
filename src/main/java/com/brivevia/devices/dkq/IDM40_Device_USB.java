/*
 * Reads identity cards from a USB reader found by a fixed vendor and product id, and hands the
 * text fields and portrait to a callback. The constructor registers a receiver for the permission
 * result and for attach and detach events. readCard finds the device and asks for permission if
 * needed; the grant broadcast calls readCard again. It then rebuilds and opens the reader and
 * starts a background thread that polls for a card. mIsLooping is shared between that thread,
 * disConnected and the attach handler. Status 7 is reported on each failure, and 6 just before
 * card data is delivered.
 */
package com.brivevia.devices.dkq;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.module.idcard.IDCardReader;
import com.quanetia.android.biometric.module.idcard.IDCardReaderFactory;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IDM40_Device_USB {
    String TAG = "IDM40_Device_USB";
    /**
     * Matched against each attached device in enumSensor and also passed to the reader factory in
     * startIDCardReader, so both must describe the same hardware.
     */
    int sDeviceProductId = 50010, sDeviceVendorId = 1024;
    UsbDevice mUsbDevice;
    UsbManager mUsbManager;
    private PendingIntent mPendingIntent;
    Activity mContext;

    /**
     * Read by the polling thread after each pass. disConnected clears it, so a detach stops
     * polling even when looping was requested. mLoopingConfigured keeps the requested value so the
     * attach handler can restore it.
     */
    boolean mIsLooping = false;
    private boolean mLoopingConfigured = false;
    private IDCardReader mIDCardReader = null;

    /**
     * Action of the permission result broadcast. The same string builds both the PendingIntent and
     * the receiver's filter, so the two must stay equal.
     */
    String ACTION_DEVICE_PERMISSION = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION." + IDM40_Device_USB.class.getSimpleName();
    IDM40_Device_USB_CallBack mIDM40_Device_USB_CallBack;

    /**
     * Registers the receiver at once, so the owner must later call disConnected(true) to
     * unregister it from the same Activity.
     */
    public IDM40_Device_USB(Activity context, boolean isLooping, IDM40_Device_USB_CallBack idm40_device_usb_callBack) {
        mContext = context;
        mIsLooping = isLooping;
        mLoopingConfigured = isLooping;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mIDM40_Device_USB_CallBack = idm40_device_usb_callBack;
        registerBroadcastReceiver();
    }

    /**
     * Returns without starting a thread when no matching device is attached or permission is
     * missing. In the second case the answer reaches mUsbReceiver, which calls this method again
     * on a grant. Each call that gets past these checks creates a new reader and a new polling
     * thread.
     */
    public void readCard() {
        //  通过遍历枚举来找到所需的USB设备
        if (!enumSensor()) {
            mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(7);
            return;
        }

        if (!mUsbManager.hasPermission(mUsbDevice)) {
            mUsbManager.requestPermission(mUsbDevice, mPendingIntent);
            return;
        }
        startIDCardReader();
        //打开设备
        try {
            mIDCardReader.open(0);
        } catch (Exception e) {
            e.printStackTrace();
            mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(7);
            return;
        }

        // Polling runs on a background thread, so both callbacks are invoked off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    //找卡
                    try {
                        mIDCardReader.findCard(0);
                        //选卡
                        mIDCardReader.selectCard(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(7);
                        // continue jumps to the while test and skips the 500 ms pause. Without
                        // looping the thread ends after this failure; with looping it retries at
                        // once.
                        continue;
                    }
                    SystemClock.sleep(50);
                    //读卡
                    int ret;
                    try {
                        ret = mIDCardReader.readCardEx(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(7);
                        continue;
                    }
                    // Only results 1 and 3 deliver data. Result 2 passes the outer test but
                    // produces no callback, and any other value gets no status report.
                    if (ret == 1 || ret == 2 || ret == 3) {
                        if (ret == 1 || ret == 3) {
                            mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(6);
                            IDCardInfo idCardInfo = mIDCardReader.getLastIDCardInfo();
                            String name = idCardInfo.getName();
                            String sex = idCardInfo.getSex();
                            String nation = idCardInfo.getNation();
                            String birth = idCardInfo.getBirth();
                            String certNumber = idCardInfo.getId();
                            String issue = idCardInfo.getDepart();
                            String end = idCardInfo.getValidityTime();
                            String address = idCardInfo.getAddress();


                            String passNum = idCardInfo.getPassNum();
                            String visaTimes = idCardInfo.getVisaTimes();
                            int photolength = idCardInfo.getPhotolength();
                            Bitmap bmp = null;
                            // The portrait is decoded only when the card carries photo data and
                            // wlt2Bmp returns 1. Otherwise the callback receives a null Bitmap.
                            if (photolength > 0) {
                                byte[] buf = new byte[WLTService.imgLength];
                                if (1 == WLTService.wlt2Bmp(idCardInfo.getPhoto(), buf)) {
                                    bmp = IDPhotoHelper.Bgr2Bitmap(buf);
                                }
                            }

                            mIDM40_Device_USB_CallBack.onReceiverData(bmp, name, sex, nation, birth, address, certNumber, issue, end);
                        }
                    }
                    SystemClock.sleep(500);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * 读卡器初始化
     */
    private void startIDCardReader() {
        // Destroys any reader left by an earlier readCard before creating a new one, so at most
        // one reader is held.
        if (mIDCardReader != null) {
            IDCardReaderFactory.destroy(mIDCardReader);
            mIDCardReader = null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("param.key.vid", sDeviceVendorId);
        map.put("param.key.pid", sDeviceProductId);
        mIDCardReader = IDCardReaderFactory.createIDCardReader(mContext, TransportType.USB, map);
    }

    /**
     * Returns on the first device whose vendor and product ids both match, storing it in
     * mUsbDevice. With no devices or no match it returns false and leaves mUsbDevice unchanged.
     */
    private boolean enumSensor() {
        UsbManager musbManager = mUsbManager;
        UsbDevice device;
        HashMap<String, UsbDevice> deviceList = musbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            device = iterator.next();
            int vendor_id = device.getVendorId();
            int Product_id = device.getProductId();
            if (vendor_id == sDeviceVendorId && Product_id == sDeviceProductId) {
                mUsbDevice = device;
                return true;
            }
        }
        return false;
    }

    /**
     * Stops looping and closes the reader but keeps the instance, which readCard later destroys.
     * The detach handler passes false so the receiver keeps listening for a reattach; pass true
     * only on final teardown.
     */
    public void disConnected(boolean isUnRegisterReceiver) {
        mIsLooping = false;
        try {
            if (mIDCardReader != null) {
                mIDCardReader.close(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isUnRegisterReceiver) unRegisterBroadcastReceiver();
    }


    public interface IDM40_Device_USB_CallBack {
        void onDeviceConnectionStatus(int status);

        void onReceiverData(Bitmap bitmap, String name, String gender, String nation, String birth, String address, String certNumber, String issue, String end);
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // The PendingIntent broadcasts ACTION_DEVICE_PERMISSION, which the filter below routes
        // back to mUsbReceiver together with the grant flag.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION), 0);

        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * 解绑广播
     */
    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    readCard();
                } else {
                    // A denial is reported as a failure and no new request is sent.
                    mIDM40_Device_USB_CallBack.onDeviceConnectionStatus(7);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                //  当前设备已插入
                DLog.e(TAG, "USB device is Attached: ");
                // Restores the configured looping, which the detach handler's disConnected
                // cleared, before starting a new read.
                mIsLooping = mLoopingConfigured;
                readCard();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //  当前设备已拔出
                disConnected(false);
                DLog.e(TAG, "USB device is Detached: ");
            }
        }
    };
}
