/*
 * Wraps an SScardDriver to read an identity card over USB on the caller's thread and hands the
 * result to a callback. startConnect performs one read and either splits the driver's text output
 * into fields for onReceiverData or passes the return code and text to onReceiverErrorMsg. hasCard
 * performs the same read but only reports whether it returned 0. stopConnect drops the driver,
 * after which both calls do nothing.
 */
package com.brivevia.devices.dkq;

import android.app.Activity;

import com.zenrinia.sscarddriver.SScardDriver;

public class DTI23Y_Device_USB {

    String TAG = "DTI23Y_Device_USB";
    SScardDriver mSScardDriver;

    Activity mContext;

    DTI23Y_Device_USB_CallBack mDTI23Y_Device_USB_CallBack;

    public DTI23Y_Device_USB(Activity context, DTI23Y_Device_USB_CallBack dti23Y_Device_USB_CallBack) {
        this(context, dti23Y_Device_USB_CallBack, false);
    }

    public DTI23Y_Device_USB(Activity context, DTI23Y_Device_USB_CallBack dti23Y_Device_USB_CallBack, boolean two) {
        this.mContext = context;
        this.mDTI23Y_Device_USB_CallBack = dti23Y_Device_USB_CallBack;
        // The driver is built from the application context, not from the Activity itself.
        mSScardDriver = new SScardDriver(context.getApplication());
    }

    /**
     * Blocks the caller for the whole driver read and holds the instance monitor meanwhile, so
     * hasCard and stopConnect wait for it.
     */
    public synchronized void startConnect() {
        if (mSScardDriver == null) {
            return;
        }
        //传递的参数 为 读卡寻卡模式  0：ID|1、SAM-V|2、PSAM|3：ID+SAM-V|4：ID+PSAM|5：ID+SAM-V+PSAM 需根据卡的情况输入
        int ret = mSScardDriver.iReadCardBas(3);
        String msg = mSScardDriver.getOutInfo();
        if (ret == 0) { // 读取成功，解析数据

            // split takes a regular expression, hence the escaped bar; it also drops trailing
            // empty strings, so output whose last fields are empty can fall below 10 parts, and
            // then no callback is made at all.
            String[] mDecodeInfoStr = msg.split("\\|");
            if (mDecodeInfoStr.length >= 10) {
                String name = mDecodeInfoStr[0];// 姓名
                String sex = mDecodeInfoStr[1];
                String nation = mDecodeInfoStr[2];// 民族
                String birthDay = mDecodeInfoStr[3];// 出生年月日
                String address = mDecodeInfoStr[4];// 住址
                String idCode = mDecodeInfoStr[5];// 证件号码
                String depart = mDecodeInfoStr[6];// 签发机关
                String validTime = mDecodeInfoStr[7];// 有效期限
                String pictureFlag = mDecodeInfoStr[8];// 照片标志
                String mString = mDecodeInfoStr[9];

                if (mDTI23Y_Device_USB_CallBack != null) {
                    mDTI23Y_Device_USB_CallBack.onReceiverData(name, sex, nation, birthDay, address, idCode, depart, validTime, pictureFlag, mString);
                }

            }


        } else { // 读取失败，显示错误信息
            if (mDTI23Y_Device_USB_CallBack != null) {
                mDTI23Y_Device_USB_CallBack.onReceiverErrorMsg(ret, msg);
            }
        }
    }


    /**
     * A card counts as present only when the read returns 0; the read's output text is not
     * fetched.
     */
    public synchronized boolean hasCard() {
        if (mSScardDriver == null) {
            return false;
        }
        //传递的参数 为 读卡寻卡模式  0：ID|1、SAM-V|2、PSAM|3：ID+SAM-V|4：ID+PSAM|5：ID+SAM-V+PSAM 需根据卡的情况输入
        int ret = mSScardDriver.iReadCardBas(3);
        return ret == 0;
    }


    public synchronized void stopConnect() {
        // After this, startConnect returns at once and hasCard returns false; only the constructor
        // creates a driver, so a new instance is needed to read again.
        mSScardDriver = null;
    }

    public interface DTI23Y_Device_USB_CallBack {

        /**
         * @param deviceConnectionStatus 1设备初始化完毕;2设备已连接;3设备连接中;4设备连接错误；5设备停止连接
         */
        void onDeviceConnectionStatus(int deviceConnectionStatus);

        /**
         * @param ret  错误码 0 读取成功其他
         * @param msg  错误信息
         */
        void onReceiverErrorMsg(final int ret, final String msg);

        /**
         * @param name         姓名
         * @param sex          性别
         * @param nation       民族
         * @param birthDay     生日
         * @param address      地址
         * @param idCode       身份证号
         * @param depart       授证
         * @param validTime 有效期
         * @param pictureFlag  照片标志
         */
        void onReceiverData(final String name, final String sex, final String nation, final String birthDay, final String address, final String idCode, final String depart, final String validTime, final String pictureFlag, final String mString);
    }
}
