/*
 * Connects a USB serial device to a PF_PFM311_USB parser that the code creates lazily. Bytes given
 * to onReceiverData go into the parser. Connection status decides the parser's state: a connected
 * status creates and starts it or resumes it, and a disconnect either stops and drops it or pauses
 * it and clears its data. Every status then goes to the caller's callback. Gear-position and check
 * commands are forwarded only while a parser exists.
 */
package com.brivevia.devices.fgn;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.PF_PFM311_USB;

public class PFM311_Device_USB extends HFUsbDevice {

    String TAG = PFM311_Device_USB.class.getSimpleName();
    /**
     * Created on the first connected status and set back to null only by a releasing disconnect;
     * every method checks it for null, so calls made before connection or after release do
     * nothing.
     */
    PF_PFM311_USB mPF_PFM311_USB;
    PFM311_Device_USB_CallBack mPFM311_Device_USB_CallBack;

    /**
     * Public and non-final; onDeviceProductId returns whatever this holds when called, and
     * onDeviceVendorId does the same for the field below.
     */
    public int sDeviceProductId = 29987;
    public int sDeviceVendorId = 6790;
    /**
     * Null unless a caller sets it; onSerialNumber returns it as is.
     */
    public String mSerialNumber = null;

    public PFM311_Device_USB(Activity activityOrService, PFM311_Device_USB_CallBack PFM311_Device_USB_CallBack){
        super(activityOrService);
        this.mPFM311_Device_USB_CallBack = PFM311_Device_USB_CallBack;
    }

    @Override
    public void disConnected(boolean isRelease) {
        super.disConnected(isRelease);

        // A release stops the parser and drops it, so the next connection builds a fresh one;
        // otherwise the parser is paused and its data cleared but the object is kept, so the next
        // connected status resumes it with toContinue.
        if (isRelease) {
            if (mPF_PFM311_USB != null) {
                mPF_PFM311_USB.toStop();
                mPF_PFM311_USB = null;
            }
        } else {
            if (mPF_PFM311_USB != null) {
                mPF_PFM311_USB.toPause();
                mPF_PFM311_USB.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int len) {
        if (mPF_PFM311_USB != null) {
            mPF_PFM311_USB.toAdd(data, len);
        }
    }

    @Override
    public void onDeviceConnectionStatus(int deviceConnectionStatus) {
        //通信异常，请检查设备连接、三针是否设置正确 无法搜索到设备。 -2
        //找不到设备描述信息 无法搜索到设备。 -1
        //开始搜索 0
        //搜索完成 1
        //正在连接 2
        //连接成功 3
        //连接失败 4
        //连接中断 5
        //结束搜索 6

        if (deviceConnectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED){
            if (mPF_PFM311_USB == null) {
                mPF_PFM311_USB = new PF_PFM311_USB(mPFM311_Device_USB_CallBack, this);
                mPF_PFM311_USB.toStart();
            } else {
                mPF_PFM311_USB.toContinue();
            }
            // This must follow the block above, because getGearPosition does nothing while the
            // parser is null; it is sent on every connected status.
            getGearPosition();//连接成功后，可以获取变速器档位。
        }

        //-----------------------------------------------------------------------------
        if (mPFM311_Device_USB_CallBack != null) {
            mPFM311_Device_USB_CallBack.onDeviceConnectionStatus(deviceConnectionStatus);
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

    /**
     * 获取档位位置
     */
    public void getGearPosition() {
        if (mPF_PFM311_USB != null) {
            mPF_PFM311_USB.getGearPosition();
        }
    }

    /**
     * 盲测
     */
    public void startCheck(){
        if (mPF_PFM311_USB != null) {
            mPF_PFM311_USB.startCheck();
        }
    }

    public void stopCheck() {
        if (mPF_PFM311_USB != null) {
            mPF_PFM311_USB.stopCheck();
        }
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.PFM311_Device_USB";
    }

    @Override
    public int onBaudRate() {
        return 115200;
    }

    //--------------------------------------------------------------------------------------------------------------------------------------

    public interface PFM311_Device_USB_CallBack extends PF_PFM311_USB.PF_PFM311_USBCallback {
        /**
         * The same callback object is passed to the PF_PFM311_USB constructor, so it receives both
         * the parser's results and the statuses forwarded here.
         */
        void onDeviceConnectionStatus(int deviceConnectionStatus);
    }

    /**
     * Empty implementations of both methods, so a caller can extend it and override only what it
     * uses.
     */
    public static class PFM311_Device_USB_CallBack_Imp implements PFM311_Device_USB_CallBack {

        @Override
        public void onDeviceConnectionStatus(int deviceConnectionStatus) {
            //通信异常，请检查设备连接、三针是否设置正确 无法搜索到设备。 -2
            //找不到设备描述信息 无法搜索到设备。 -1
            //开始搜索 0
            //搜索完成 1
            //正在连接 2
            //连接成功 3
            //连接失败 4
            //连接中断 5
            //结束搜索 6

        }

        @Override
        public void onValue(String fvcS, String fvc, String fev1, String pef, String fev1Pr, String fev0_5, String fet, String fivc) {
            //fvcS			-1:未知,0:Vs,1:Vs
            //fvc			用力肺活量FVC (L)
            //fev1			一秒量FEV1 (L)
            //pef			峰值 PEF (L/S)
            //fev1Pr	1 秒率 FEV1(%)
            //fev0_5			1 秒率 FEF 0.5-1.2(L/S)
            //fet			FET0.025 (Sec)
            //fivc			IVC (L)
        }
    }

}
