/*
 * Drives a massage chair over Bluetooth LE on top of BLEDeviceNow: it writes command byte arrays,
 * putting the power-on command first while the chair is not known to be on, and decodes status
 * frames into calls on Z200_Device_4_Callback. The first call to parserReceiverData starts one
 * data thread that finds frames by the header 170 then 85, reads a length byte and that many
 * following bytes, and passes the frame to analyseData. analyseData picks a branch by block[3],
 * and only the 0xF1 and 0xF2 branches update mPowerOn or report to the callback. The setter
 * methods check a range before sending.
 */
package com.brivevia.devices.sofa;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.bt4.BLEDeviceNow;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

/**
 * 按摩椅
 */
public class Z200_Device_4 extends BLEDeviceNow {
    /**
     * Set only by 0xF1 status frames on the data thread; disConnected does not clear it, so after
     * a disconnect it keeps the last reported value.
     */
    private boolean mPowerOn = false;

    /**
     * Written by sendActionCommand ahead of any command while mPowerOn is false; the other arrays
     * are sent only when passed in.
     */
    public byte[] dianyuanOn = {};//打开电源
    public byte[] dianyuanOff = {};//关闭电源
    public byte[] jianweizhishangtiao = {};//肩位置上调
    public byte[] jianweizhixiatiao = {};//肩位置下调
    public byte[] zantingyunxing = {};//暂停运行
    public byte[] shijiantiaozheng = {};//时间调整
    public byte[] shifenzhong = {};//10分钟
    public byte[] ershifenzhong = {};//20分钟
    public byte[] sanshifenzhong = {};//30分钟
    public byte[] wuzidong = {};//无自动
    public byte[] zuimengmoshi = {};//醉梦模式
    public byte[] jiankangchongdian = {};//健康充电
    public byte[] hujibaojian = {};//护脊保健
    public byte[] yaolanshuhuan = {};//摇篮舒缓
    public byte[] quanshenlashen = {};//全身拉伸
    public byte[] jinjianfangsong = {};//颈肩放松
    public byte[] yaobuhehu = {};//腰部呵护
    public byte[] guifumoshi = {};//贵妇模式
    public byte[] shangbanzumoshi = {};//上班族模式
    public byte[] diannaozumoshi = {};//电脑族模式

    public byte[] dingdian = {};//定点
    public byte[] shangbeibu = {};//上背部
    public byte[] xiabeibu = {};//下背部
    public byte[] jubu = {};//局部
    public byte[] quanbei = {};//全背
    public byte[] dingdianshang = {};//定点上
    public byte[] dingdingxia = {};//定点下
    public byte[] dingdianshifang = {};//定点释放
    public byte[] shoufaguanbi = {};//手法关闭
    public byte[] rouni = {};//揉捏
    public byte[] paida = {};//拍打
    public byte[] roupai = {};//揉拍
    public byte[] qiaoji = {};//敲击
    public byte[] zhiya = {};//指压
    public byte[] jianbutizhua = {};//肩部提抓
    public byte[] shoufa67_3D = {};//3D手法
    public byte[] shoufa6a_3D = {};//3D手法
    public byte[] qiyaguanbi = {};//气压关闭
    public byte[] quanshenqiya = {};//全身气压
    public byte[] shangshenqita = {};//上身气压
    public byte[] xiashenqita = {};//下身气压
    public byte[] xiaotuilashenkaiguan = {};//小腿拉伸开关
    public byte[] lanya = {};//蓝牙
    public byte[] ciaotuiroucuo = {};//小腿揉搓

    public byte[] zudigunlun = {};//足底滚轮
    public byte[] leddengkaiguan = {};//LED灯开关
    public byte[] quanshenreliao = {};//全身热疗
    public byte[] shangshenreliao = {};//上身热疗
    public byte[] xiashenreliao = {};//下身热疗
    public byte[] reliaoguanbi = {};//热疗关闭

    public byte[] tingzhitiaojie = {};//停止调节
    public byte[] jiaodianshangtiao = {};//脚点上调
    public byte[] jiandianxiadiao = {};//肩点下调
    public byte[] yibeishangtiao = {};//椅背上调
    public byte[] yibeixiatiao = {};//椅背下调
    public byte[] xiaotuishenchang = {};//小腿伸长
    public byte[] xiaotuisuoduan = {};//小腿缩短
    public byte[] liandongtangwo = {};//联动躺卧
    public byte[] liandongqizuo = {};//联动起坐

    /**
     * Used only for its window decor view, whose postDelayed runs the delayed write on the main
     * thread.
     */
    private Activity mActivity;
    private Z200_Device_4_Callback mZ200_Device_4_Callback;

    public Z200_Device_4(Activity activity, Z200_Device_4_Callback callback) {
        super(activity);
        mActivity = activity;
        mZ200_Device_4_Callback = callback;
    }

    /**
     * 用于发送指令（后续操作），如果未开机，初始化开机后再发送指令
     */
    public void sendActionCommand(byte[] array) {
        // mPowerOn changes only when an 0xF1 frame is decoded, so every call before then sends the
        // power-on command and delays the requested one by 500 ms.
        if (!mPowerOn) {
            toWrite(dianyuanOn);
            mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toWrite(array);
                }
            }, 500);
        } else {
            toWrite(array);
        }
    }

    /**
     * 设置按摩速度
     */
    public void setSpeed(int speed) {
        byte hex = 0;
        // Values outside 0 to 5 are ignored without sending anything; for example setSpeed(6)
        // writes nothing, while setSpeed(3) goes through sendActionCommand.
        if (speed >= 0 && speed <= 5) {
            hex = (byte) speed;
            sendActionCommand(new byte[]{});
        }
    }

    /**
     * 设置按摩宽度
     */
    public void setWidth(int width) {
        byte hex = 0;
        // Accepts 0 to 2 only; any other width returns silently.
        if (width >= 0 && width <= 2) {
            hex = (byte) width;
            sendActionCommand(new byte[]{});
        }
    }

    /**
     * 设置气压强度
     */
    public void setPressureIntensity(int intensity) {
        byte hex = 0;
        // Same 0 to 2 rule as setWidth.
        if (intensity >= 0 && intensity <= 2) {
            hex = (byte) intensity;
            sendActionCommand(new byte[]{});
        }
    }

    /**
     * 设置足底速度
     */
    public void setSoleSpeed(int speed) {
        byte hex = 0;
        // Accepts 0 to 3; out-of-range values send nothing.
        if (speed >= 0 && speed <= 3) {
            hex = (byte) speed;
            sendActionCommand(new byte[]{});
        }
    }

    /**
     * 设置小腿速度
     */
    public void setCalfSpeed(int speed) {
        byte hex = 0;
        // Same 0 to 3 range as setSoleSpeed.
        if (speed >= 0 && speed <= 3) {
            hex = (byte) speed;
            sendActionCommand(new byte[]{});
        }
    }

    /**
     * 发送数据有效指令
     */
    public void sendDataIsValid() {
        // Goes through sendActionCommand, so it too is preceded by the power-on command while
        // mPowerOn is false.
        sendActionCommand(new byte[]{});
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Forwarded only after the base class has handled the state.
        mZ200_Device_4_Callback.allDeviceState(state);
    }

    @Override
    public void parserReceiverData(byte[] data) {
        super.parserReceiverData(data);
        // startParserData starts the data thread only while mStop is true, so repeated packets do
        // not start more threads.
        startParserData();
    }

    private void startParserData() {
        // Setting mStop to false marks the thread as running; the loop exits once it becomes true
        // again.
        if (mStop) {
            mStop = false;
            mDataThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Integer.MAX_VALUE means no candidate first header byte is held.
                    int data1 = Integer.MAX_VALUE;
                    int data2;
                    int[] lens;
                    while (!mStop) {
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }

                        if (data1 == Integer.MAX_VALUE) {
                            data1 = getData();
                        }
                        data2 = getData();
                        // The header search slides one byte at a time: for 5, 170, 85 the pair (5,
                        // 170) fails, data1 becomes 170, and the next byte, 85, completes the
                        // header.
                        if (data1 == 170 && data2 == 85) {
                            // The byte after the header gives the count of bytes still to read;
                            // with len 10 the frame is 13 ints, filled at indices 3 to 12, just
                            // enough for the length guard in analyseData.
                            int len = getData();
                            // A fresh array per frame, sized for the header, the length byte and
                            // the payload; a len of 0 yields a 3-element frame that analyseData
                            // drops.
                            lens = new int[3 + len];
                            lens[0] = data1;
                            lens[1] = data2;
                            lens[2] = len;
                            for (int i = 3; i < lens.length; i++) {
                                lens[i] = getData();
                            }
                        } else {
                            data1 = data2;
                            continue;
                        }
                        // A frame completed after a pause began is discarded.
                        if (mPause) {
                            continue;
                        }
                        analyseData(lens);
                    }
                }
            });
            mDataThread.start();
        }
    }

    private void analyseData(int[] block) {
        DLog.e(TAG, String.format("analyseData: 接受数据: %s", HexUtil.formatHexString(block, true)));
        // 0xF1 and 0xF2 read up to block[12]; a shorter frame carries no status.
        if (block.length < 13) {
            return;
        }
        // block[3], the first payload byte, selects the branch; codes other than the four cases
        // fall through with no effect.
        int dataLen = block[3];
        switch (dataLen) {
            // 0xB0 and 0xC0 frames are only logged.
            case 0xB0: {
                DLog.e(TAG, "");
            }
            break;
            case 0xC0: {
                DLog.e(TAG, "");

            }
            break;
            case 0xF1: {
                // Any nonzero byte 4 means powered on; this is the only place the flag is set.
                mPowerOn = block[4] != 0;
                mZ200_Device_4_Callback.onPowerOn(mPowerOn);

                //剩余时间
                mZ200_Device_4_Callback.onTimeRemaining(block[5]);
                int version = block[6];
                //自动模式
                mZ200_Device_4_Callback.onAutomaticMode(
                        block[8] == 0 ? false : true, block[8]);
                int calfType = block[9];
                int roller = block[10];
                // Byte 10 goes to onRubdownPloy.
                mZ200_Device_4_Callback.onRubdownPloy(roller);
                int rubType = block[11];
                int shoulder = block[12];
            }
            break;
            case 0xF2: {
                int width = block[4];
                int speed = block[5];
                // Byte 7 goes out as both a nonzero test and the raw value, and soleState is
                // always 0 in this call.
                mZ200_Device_4_Callback.onCalfRoller(block[7] == 0 ? false : true, block[7], 0);
                int rubPloy = block[8];
                int rubType = block[9];
                int shoulder = block[10];
                int potState = block[11];
                int insole = block[12];
            }
            break;
        }
    }

    @Override
    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "";
    }

    @Override
    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "";
    }

    @Override
    public String returnUUID_SERVICE() {
        return "";
    }

    @Override
    public boolean returnHexData() {
        return false;
    }

    /**
     * Its status methods run on the data thread, and only for 0xF1 and 0xF2 frames at least 13
     * ints long.
     */
    public interface Z200_Device_4_Callback {

        /**
         * 所有设备状态
         */
        void allDeviceState(int state);

        /**
         * 电源打开情况
         *
         * @param powerOn 电源
         */
        void onPowerOn(boolean powerOn);

        /**
         * 剩余时间
         *
         * @param timeRemaining 剩余时间
         */
        void onTimeRemaining(int timeRemaining);

        /**
         * 自动模式
         *
         * @param automode 自动模式
         */
        void onAutomaticMode(boolean isTrue, int automode);

        /**
         * 按摩方案
         *
         * @param ploy 方案
         */
        void onRubdownPloy(int ploy);

        /**
         * 小腿滚轮状态
         */
        void onCalfRoller(boolean isTrue, int backState, int soleState);
    }
}
