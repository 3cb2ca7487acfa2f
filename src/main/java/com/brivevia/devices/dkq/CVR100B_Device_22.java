/*
 * Connects over Bluetooth RFCOMM to the first paired reader whose name matches one of four fixed
 * names, then polls it for an identity card and reports progress and the decoded card through a
 * callback. startConnect opens the connection on a new thread guarded by mWorkLock, then
 * parseIdCardData calls ReadCard repeatedly on that same thread. ReadCard talks to the device
 * through the shared streams and leaves its outcome in Readflage, its text fields in decodeInfo
 * and its raw bytes in recData, which parseIdCardData then reads. stopConnect closes the sockets,
 * both on a connection failure and after a successful read.
 */
package com.brivevia.devices.dkq;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

public class CVR100B_Device_22 {
    String TAG = getClass().getSimpleName();
    /**
     * Replaced on every startConnect call; the worker thread reads this field at each report, so a
     * newer call's callback also receives statuses from a thread still running for an earlier
     * call.
     */
    CVR100B_Device_2_CallBack mCVR100B_Device_2_CallBack;
    /**
     * Set from BluetoothAdapter.getDefaultAdapter() at the start of each connection run and null
     * until then.
     */
    BluetoothAdapter myBluetoothAdapter = null;
    /**
     * BT local socket
     */
    BluetoothServerSocket mBThServer = null;
    /**
     * bTH socket
     */
    BluetoothSocket mBTHSocket = null;
    //输入流
    InputStream mmInStream = null;
    //输出流
    OutputStream mmOutStream = null;
    /**
     * 读卡状态标识
     */
    int Readflage = -99;

    /**
     * Fixed request frames written unchanged to mmOutStream; ReadCard sends cmd_find, then
     * cmd_selt, then cmd_read, each only after the previous reply's byte at index 9 matched its
     * expected value.
     */
    byte[] cmd_SAM = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x12, (byte) 0xFF, (byte) 0xEE};
    byte[] cmd_find = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x01, (byte) 0x22};
    byte[] cmd_selt = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x02, (byte) 0x21};
    byte[] cmd_read = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x30, (byte) 0x01, (byte) 0x32};
    byte[] cmd_sleep = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x02};
    byte[] cmd_weak = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x03};

    /**
     * Shared receive buffer that holds each short reply and then the assembled card record of
     * exactly 1295 bytes, which ReadCard parses and copies for IDCReaderSDK.unpack; an assembly
     * running past 1500 bytes throws an index exception, caught as Readflage -99.
     */
    byte[] recData = new byte[1500];
    /**
     * A paired device is chosen when its name equals any of these four strings exactly, as
     * String.equals is case-sensitive.
     */
    String DEVICE_NAME1 = "CVR-100B";
    String DEVICE_NAME2 = "IDCReader";
    String DEVICE_NAME3 = "COM2";
    String DEVICE_NAME4 = "BOLUTEK";
    /**
     * Used both for the client socket to the reader and for the server socket opened in
     * startConnect.
     */
    UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Ten text fields filled by ReadCard from the card record and read by parseIdCardData; indices
     * 0 to 8 are passed on, with 7 and 8 joined into one value.
     */
    String[] decodeInfo = new String[10];
    private Context mContext;
    /**
     * Held by the worker thread for a whole connect-and-read run, so threads from repeated
     * startConnect calls run one after another; it is separate from the instance monitor that the
     * synchronized methods use.
     */
    private final Object mWorkLock = new Object();


    public CVR100B_Device_22(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once; the worker reports 3 first, then 2 once both streams are open, or 4 when no
     * matching paired device exists or the connection fails, and after 2 it goes straight into
     * parseIdCardData on the same thread.
     */
    public synchronized void startConnect(CVR100B_Device_2_CallBack cvr100B_Device_2_CallBack) {
        this.mCVR100B_Device_2_CallBack = cvr100B_Device_2_CallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mWorkLock) {
                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(3);
                    myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    final Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();// 获取已匹配过的蓝牙设备的信息
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices)// 遍历
                        {
                            // Only the first matching device in the bonded set's iteration order
                            // is tried; the return below ends the run whether that device
                            // connected or not.
                            if (DEVICE_NAME1.equals(device.getName()) || DEVICE_NAME2.equals(device.getName()) || DEVICE_NAME3.equals(device.getName()) || DEVICE_NAME4.equals(device.getName())) {

                                try {
                                    // Cleared first so that a failure anywhere in the block leaves
                                    // at least one stream null and the check below reports 4
                                    // instead of reusing streams from an earlier run.
                                    mmInStream = null;
                                    mmOutStream = null;
                                    myBluetoothAdapter.enable();// 启用蓝牙功能
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE); // 可见模式请求（未发送）
                                    intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 150); // 设置蓝牙旳可见时间,单位是秒。
                                    mBTHSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                                    mBTHSocket.close();
                                    // Build.VERSION.SDK is a string, hence parseInt; from level 10
                                    // up the socket used is the insecure RFCOMM variant, below it
                                    // the secure one.
                                    if (Integer.parseInt(Build.VERSION.SDK) >= 10) {// SDK 10 及以上使用非安全的套接字
                                        mBTHSocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                                    } else {
                                        mBTHSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                                    }
                                    // Kept in mBThServer so that stopConnect closes it together
                                    // with the client socket.
                                    mBThServer = myBluetoothAdapter.listenUsingRfcommWithServiceRecord("myServerSocket", MY_UUID);// 通过UUID建立基于服务器的安全的套接字，与UUID匹配的客户端应用程序通过该接口连接
                                    // connect blocks until the link is up or throws, and the
                                    // streams are taken only after it succeeds.
                                    mBTHSocket.connect();
                                    //获取输入流
                                    mmInStream = mBTHSocket.getInputStream();
                                    mmOutStream = mBTHSocket.getOutputStream();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Closes whatever sockets were opened before the failure.
                                    stopConnect();
                                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
                                }

                                if (mmInStream == null || mmOutStream == null) {
                                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
                                } else {
                                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(2);
                                    // Pause before the first card command is sent.
                                    SystemClock.sleep(500);
                                    parseIdCardData();
                                }
                                return;
                            }
                        }
                    }
                    // 未找到匹配的设备
                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
                }
            }
        }).start();
    }

    /**
     * 多次尝试解析身份证，有结果即结束
     */
    private void parseIdCardData() {
        // The loop condition decrements before testing, so 15 gives 14 passes (values 15 down to 2
        // pass the > 1 test); setting the counter to 0 makes the next test fail and ends the loop.
        int mTryNum = 15;// 尝试次数
        while (mTryNum-- > 1) {
            try {
                ReadCard();
                // Readflage 0 or below covers the port, find, select, length and communication
                // failures from ReadCard; status 7 is reported and the next attempt follows after
                // the 100 ms pause.
                if (Readflage <= 0) {
                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
                } else if (Readflage == 1) {

                    // Loads the photo from zp.bmp under wltlib on external storage; a missing file
                    // throws, which the catch below reports as 7 and which ends the loop, while
                    // undecodable data makes BitmapFactory return null and a null bitmap is passed
                    // on.
                    FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/wltlib/" + "zp.bmp");
                    Bitmap bmp = BitmapFactory.decodeStream(fis); //生成位图
                    fis.close();
                    // decodeInfo[9] is not passed on; the validity start and end fields are joined
                    // as start + "-" + end.
                    mCVR100B_Device_2_CallBack.onReceiverData(
                            bmp,
                            decodeInfo[0],
                            decodeInfo[1],
                            decodeInfo[2],
                            decodeInfo[3],
                            decodeInfo[4],
                            decodeInfo[5],
                            decodeInfo[6],
                            decodeInfo[7] + "-" + decodeInfo[8]);
                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(6);
                    mTryNum = 0; // 读取成功结束尝试
                    // Closes the sockets once a card has been delivered.
                    stopConnect();// 结束监听
                } else {

                    // 照片解码失败，结束尝试
                    mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
                    // Any positive value other than 1, which ReadCard sets as 6 when the photo
                    // step fails, ends the attempts at once instead of retrying.
                    mTryNum = 0;
                }
                // Delay between attempts; it also runs after a final success or photo failure,
                // before the loop test ends the loop.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from the file, the callback or an interrupted sleep ends all
                // attempts, unlike a failed read, which is retried.
                mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
                break;
            }
        }

    }

    /**
     * Runs one find-select-read exchange and leaves its outcome only in Readflage, decodeInfo and
     * recData: -2 when a stream is missing, -3 find failed, -4 select failed, -5 wrong length or
     * reply byte, 1 or 6 after the photo step, -99 for any exception.
     */
    private void ReadCard() {
        int recLeng = 0;
        try {
            if (mmInStream == null || mmOutStream == null) {
                Readflage = -2; // 端口连接失败
                return;
            }
            // No length is checked on the find and select replies; only the byte at index 9
            // decides whether the exchange goes on.
            mmOutStream.write(cmd_find);
            Thread.sleep(200);
            mmInStream.read(recData);
            if (recData[9] == (byte) 0x9F) // 判断卡片
            {
                mmOutStream.write(cmd_selt); // 选卡
                Thread.sleep(200);
                recLeng = mmInStream.read(recData);
                if (recData[9] == (byte) 0x90) // 判断卡片
                {
                    // 读取基本信息
                    mmOutStream.write(cmd_read);
                    // The record is gathered in at most two chunks into bb; each chunk waits 1000
                    // ms and, if nothing is available yet, 500 ms more before one read.
                    Thread.sleep(1000);
                    byte[] bb = new byte[1500];
                    if (mmInStream.available() > 0) {
                        recLeng = mmInStream.read(bb);

                    } else {
                        Thread.sleep(500);
                        if (mmInStream.available() > 0) {
                            recLeng = mmInStream.read(bb);
                        }
                    }
                    int leng = 0;
                    // A first chunk under 1294 bytes is treated as partial and a second chunk is
                    // appended after it; for example 990 bytes then 305 bytes give leng 1295, and
                    // the record is parsed.
                    if (recLeng < 1294) {
                        for (int i = 0; i < recLeng; i++) {
                            recData[leng++] = bb[i];
                        }
                        Thread.sleep(1000);
                        if (mmInStream.available() > 0) {
                            recLeng = mmInStream.read(bb);

                        } else {
                            Thread.sleep(500);
                            if (mmInStream.available() > 0) {
                                recLeng = mmInStream.read(bb);
                            }
                        }
                        for (int i = 0; i < recLeng; i++) {
                            recData[leng++] = bb[i];
                        }

                    } else {
                        for (int i = 0; i < recLeng; i++) {
                            recData[leng++] = bb[i];
                        }
                    }
                    // 接收完成进行解析数据

                    if (leng == 1295) // 成功收信息
                    {
                        // Index 9 is checked again, now in the assembled read reply.
                        if (recData[9] == (byte) 0x90) {
                            // The text block is bytes 14 to 269 of the record: 256 bytes decoded
                            // as UTF-16LE give 128 characters, which the substrings below split
                            // exactly, the last one ending at 128.
                            byte[] data = new byte[256]; // 文字信息
                            for (int i = 0; i < data.length; i++) {
                                data[i] = recData[14 + i];
                            }
                            String messge1 = new String(data, StandardCharsets.UTF_16LE);
                            messge1 = new String(messge1.getBytes(StandardCharsets.UTF_8));
                            // Field widths in characters are 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18;
                            // the last field, index 9, is filled but parseIdCardData does not
                            // report it.
                            decodeInfo[0] = messge1.substring(0, 15);// 名称
                            decodeInfo[1] = messge1.substring(15, 16);// 性别
                            decodeInfo[2] = messge1.substring(16, 18);// 民族
                            decodeInfo[3] = messge1.substring(18, 26); // 生日
                            decodeInfo[4] = messge1.substring(26, 61); // 地址
                            decodeInfo[5] = messge1.substring(61, 79);// 身份证号码
                            decodeInfo[6] = messge1.substring(79, 94);// 签发机关
                            decodeInfo[7] = messge1.substring(94, 102); // 有效期起始日期
                            decodeInfo[8] = messge1.substring(102, 110); // 有效期截止日期
                            decodeInfo[9] = messge1.substring(110, 128);
                            // Only the exact code "1" maps to 男; every other value, including
                            // padding, becomes 女.
                            if (decodeInfo[1].equals("1")) {
                                decodeInfo[1] = "男";
                            } else {
                                decodeInfo[1] = "女";

                            }
                            // A two-digit code such as "01" parses to 1, and decodeNation returns
                            // 汉; a non-numeric code gives "" here, and an unlisted number gives ""
                            // from decodeNation.
                            try {
                                int a = Integer.parseInt(decodeInfo[2]
                                        .toString());
                                decodeInfo[2] = decodeNation(a);
                            } catch (Exception e) {
                                decodeInfo[2] = "";
                            }
                            // 照片

                            try {
                                // 照片信息从新格式化
                                if (IDCReaderSDK.Init() == 0) {
                                    // The 1295-byte record is copied to the start of a 1384-byte
                                    // buffer, and the remaining 89 bytes stay zero.
                                    byte[] fotona_packbuff = new byte[1384];
                                    for (int i = 0; i < 1295; i++) {
                                        fotona_packbuff[i] = recData[i];
                                    }
                                    // 授权数据，需替换为实际值
                                    byte[] licdata = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                                    // Only a return of 1 counts as success (Readflage 1); any
                                    // other return, a failed Init or an exception from the library
                                    // yields 6, which parseIdCardData treats as final.
                                    int mm = IDCReaderSDK.unpack(fotona_packbuff, licdata);
                                    if (mm == 1) {
                                        Readflage = 1;//处理数据成功
                                    } else {
                                        Readflage = 6;//数据解码失败
                                    }
                                } else {
                                    Readflage = 6;//初始化库失败
                                }
                            } catch (Exception e) {
                                Readflage = 6;// 无图像
                            }


                        } else {
                            Readflage = -5; // 读取基本信息失败
                        }

                    } else {
                        // Reached when the assembled length is anything but 1295.
                        Readflage = -5;
                    }

                } else {
                    Readflage = -4; // 选卡片失败
                }

            } else {
                Readflage = -3; // 寻卡片失败
            }

        } catch (Exception e) {
            // Catches every failure in the exchange, including stream errors, interrupted sleeps
            // and index overruns of recData.
            Readflage = -99; // 端口通信失败
        }
    }

    /**
     * The socket and the server socket are closed, and the stream fields keep their values. Once
     * both are null, a further call does nothing.
     */
    public synchronized void stopConnect() {
        // Each field is nulled only after its close succeeds; if closing the client socket throws,
        // the server socket stays open until a later call.
        try {
            if (mBTHSocket != null) {
                mBTHSocket.close();
                mBTHSocket = null;
            }
            if (mBThServer != null) {
                mBThServer.close();
                mBThServer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the worker thread, not the caller's; this class reports statuses 2, 3, 4, 6 and 7.
     */
    public interface CVR100B_Device_2_CallBack {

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
         * @param idcard       身份证号
         * @param depart       授证
         * @param validtyrmôn 有效期
         */
        void onReceiverData(final Bitmap headimg, final String name,
                            final String sex, final String nation,
                            final String birthday, final String address,
                            final String idcard, final String depart,
                            final String validtyrmôn);
    }


    /**
     * Maps the numeric nation code to its name: codes 1 to 56 plus 97 and 98 are listed, and any
     * other value, such as 0 or 57, returns the empty string.
     */
    private String decodeNation(int j) {
        String mingzu = "";
        switch (j) {
            case 1:
                mingzu = "汉";
                break;
            case 2:
                mingzu = "蒙古";
                break;
            case 3:
                mingzu = "回";
                break;
            case 4:
                mingzu = "藏";
                break;
            case 5:
                mingzu = "维吾尔";
                break;
            case 6:
                mingzu = "苗";
                break;
            case 7:
                mingzu = "彝";
                break;
            case 8:
                mingzu = "壮";
                break;
            case 9:
                mingzu = "布依";
                break;
            case 10:
                mingzu = "朝鲜";
                break;
            case 11:
                mingzu = "满";
                break;
            case 12:
                mingzu = "侗";
                break;
            case 13:
                mingzu = "瑶";
                break;
            case 14:
                mingzu = "白";
                break;
            case 15:
                mingzu = "土家";
                break;
            case 16:
                mingzu = "哈尼";
                break;
            case 17:
                mingzu = "哈萨克";
                break;
            case 18:
                mingzu = "傣";
                break;
            case 19:
                mingzu = "黎";
                break;
            case 20:
                mingzu = "傈僳";
                break;
            case 21:
                mingzu = "佤";
                break;
            case 22:
                mingzu = "畲";
                break;
            case 23:
                mingzu = "高山";
                break;
            case 24:
                mingzu = "拉祜";
                break;
            case 25:
                mingzu = "水";
                break;
            case 26:
                mingzu = "东乡";
                break;
            case 27:
                mingzu = "纳西";
                break;
            case 28:
                mingzu = "景颇";
                break;
            case 29:
                mingzu = "柯尔克孜";
                break;
            case 30:
                mingzu = "土";
                break;
            case 31:
                mingzu = "达斡尔";
                break;
            case 32:
                mingzu = "仫佬";
                break;
            case 33:
                mingzu = "羌";
                break;
            case 34:
                mingzu = "布朗";
                break;
            case 35:
                mingzu = "撒拉";
                break;
            case 36:
                mingzu = "毛南";
                break;
            case 37:
                mingzu = "仡佬";
                break;
            case 38:
                mingzu = "锡伯";
                break;
            case 39:
                mingzu = "阿昌";
                break;
            case 40:
                mingzu = "普米";
                break;
            case 41:
                mingzu = "塔吉克";
                break;
            case 42:
                mingzu = "怒";
                break;
            case 43:
                mingzu = "乌孜别克";
                break;
            case 44:
                mingzu = "俄罗斯";
                break;
            case 45:
                mingzu = "鄂温克";
                break;
            case 46:
                mingzu = "德昂";
                break;
            case 47:
                mingzu = "保安";
                break;
            case 48:
                mingzu = "裕固";
                break;
            case 49:
                mingzu = "京";
                break;
            case 50:
                mingzu = "塔塔尔";
                break;
            case 51:
                mingzu = "独龙";
                break;
            case 52:
                mingzu = "鄂伦春";
                break;
            case 53:
                mingzu = "赫哲";
                break;
            case 54:
                mingzu = "门巴";
                break;
            case 55:
                mingzu = "珞巴";
                break;
            case 56:
                mingzu = "基诺";
                break;
            case 97:
                mingzu = "其他";
                break;
            case 98:
                mingzu = "外国血统中国籍人士";
                break;
        }
        return mingzu;
    }


}
