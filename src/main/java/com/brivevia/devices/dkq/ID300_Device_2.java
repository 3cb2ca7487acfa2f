/*
 * Reads an identity card over a Bluetooth RFCOMM link to a given device address, using
 * IDCardReader for the card commands, and reports through a callback. startConnect runs on a new
 * thread that opens the socket and builds the reader only when those fields are null, so later
 * passes reuse them, and then does find, select and read and converts the photo. With mIsLooping
 * set, passes repeat every 2000 ms until stopConnect clears the flag; otherwise one pass runs. A
 * dropped socket is closed and both fields are cleared, so the next pass reconnects.
 */
package com.brivevia.devices.dkq;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.id3xx.IDCardReader;
import com.quanetia.id3xx.meta.IDCardInfo;

public class ID300_Device_2 {
    String TAG = "ID300_Device_2";
    IDCardReader mIDCardReader;
    ID300_Device_2_CallBack mID300_Device_2_CallBack;
    /**
     * Read by the worker at the end of each pass; stopConnect sets it to false, which ends the
     * loop after the pass in progress.
     */
    boolean mIsLooping = false;
    BluetoothSocket mBluetoothSocket = null;

    public ID300_Device_2(ID300_Device_2_CallBack id300_Device_2_CallBack, boolean isLooping) {
        this.mID300_Device_2_CallBack = id300_Device_2_CallBack;
        this.mIsLooping = isLooping;
    }

    public ID300_Device_2(ID300_Device_2_CallBack id300_Device_2_CallBack) {
        this(id300_Device_2_CallBack, false);
    }


    /**
     * Returns at once; on success status 6 comes before the data callback, and every failure,
     * including exceptions, reports 7.
     */
    public synchronized void startConnect(final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                do {
                    try {
                        // A new socket is made only when the field is null, that is on the first
                        // pass or after the disconnect branch below cleared it.
                        if (mBluetoothSocket == null) {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            BluetoothDevice device = adapter.getRemoteDevice(address);
                            mBluetoothSocket = device.createRfcommSocketToServiceRecord(IDCardReader.myuuid);
                            mBluetoothSocket.connect();
                        }
                        if (mIDCardReader == null) {
                            mIDCardReader = new IDCardReader();
                            mIDCardReader.init(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                        }
                        // Handles a link lost after an earlier pass: the socket and reader are
                        // both discarded and 7 is reported, and in looping mode the next pass
                        // reconnects.
                        if (!mBluetoothSocket.isConnected()) {
                            mBluetoothSocket.close();
                            mBluetoothSocket = null;
                            if (mIDCardReader != null) {
                                mIDCardReader.closeDevice();
                                mIDCardReader = null;
                            }
                            mID300_Device_2_CallBack.onDeviceConnectionStatus(7);
                        } else {
                            // Both a successful find and a successful select are needed to attempt
                            // the read.
                            if (mIDCardReader.sdtFindCard() && mIDCardReader.sdtSelectCard()) {
                                // 卡开始识别成功
                                IDCardInfo idCardInfo = new IDCardInfo();
                                if (mIDCardReader.sdtReadCard(1, idCardInfo) == true) {
                                    mID300_Device_2_CallBack.onDeviceConnectionStatus(6);
                                    String name = idCardInfo.getName();// 姓名
                                    String sex = idCardInfo.getSex();// 性别
                                    String nation = idCardInfo.getNation();// 民族
                                    String birth = idCardInfo.getBirth();// 出生年月日
                                    String id = idCardInfo.getId();// 身份证号码
                                    String depart = idCardInfo.getDepart();// 签发机关
                                    String validityTime = idCardInfo.getValidityTime();// 有效期

                                    String address = idCardInfo.getAddress();// 地址

                                    idCardInfo.getPassNum();// 通行证号码

                                    idCardInfo.getVisaTimes();// 签发次数
                                    Bitmap bmpPhoto = null;
                                    // The photo is converted only when the card returned photo
                                    // bytes and wlt2Bmp returns 1; otherwise onReceiverData gets a
                                    // null bitmap.
                                    if (idCardInfo.getPhotolength() > 0) {
                                        byte[] buf = new byte[WLTService.imgLength];
                                        if (1 == WLTService.wlt2Bmp(idCardInfo.getPhoto(), buf)) {
                                            bmpPhoto = IDPhotoHelper.Bgr2Bitmap(buf);
                                        }
                                    }
                                    // 姓名 身份证号码 人员图像
                                    mID300_Device_2_CallBack.onReceiverData(bmpPhoto, name, sex, nation, birth, address, id, depart, validityTime);
                                } else {
                                    mID300_Device_2_CallBack.onDeviceConnectionStatus(7);
                                }
                            } else {
                                mID300_Device_2_CallBack.onDeviceConnectionStatus(7);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mID300_Device_2_CallBack.onDeviceConnectionStatus(7);
                    }

                    // The 2000 ms pause applies only in looping mode, so a single-pass run ends
                    // right after its callback.
                    if (mIsLooping) {
                        SystemClock.sleep(2000);
                    }

                } while (mIsLooping);

            }

        }).start();

    }


    /**
     * Closes and drops the reader but keeps mBluetoothSocket, so a later startConnect reuses that
     * socket if it is still connected and creates a new reader on its streams.
     */
    public synchronized void stopConnect() {
        if (mIDCardReader != null) {
            mIDCardReader.closeDevice();
        }
        mIsLooping = false;
        mIDCardReader = null;
    }

    /**
     * Called on the worker thread; this class reports statuses 6 and 7 through
     * onDeviceConnectionStatus.
     */
    public interface ID300_Device_2_CallBack {

        /**
         * @param deviceConnectionStatus 1设备初始化完毕;2设备已连接;3设备连接中;4设备连接错误；5设备停止连接
         */
        void onDeviceConnectionStatus(int deviceConnectionStatus);


        /**
         * @param headimg      照片
         * @param name         姓名
         * @param sex          性别
         * @param nation       民族
         * @param birthday     生日
         * @param address      地址
         * @param id           身份证号
         * @param depart       授证
         * @param validityTime 有效期
         */
        void onReceiverData(final Bitmap headimg, final String name, final String sex, final String nation,
                            final String birthday, final String address, final String id, final String depart, final String validityTime);

    }

}
