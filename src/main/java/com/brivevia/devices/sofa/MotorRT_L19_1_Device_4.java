/*
 * Drives a massage chair over Bluetooth LE on top of BLEDeviceNow: it writes command byte arrays,
 * polls for status and turns each 26-byte status frame into calls on
 * MotorRT_L19_1_Device_4_Callback. The first call to parserReceiverData starts two threads. One
 * pulls bytes with getData, finds frames by the header 85 then 170 and hands them to analyseData.
 * The other writes the status query every 250 ms. analyseData refreshes mPowerOn, which
 * sendActionCommand reads to decide whether to send the power-on command first, and both threads
 * share the base class flags mStop and mPause with the rest of the object.
 */
package com.brivevia.devices.sofa;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.bt4.BLEDeviceNow;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

public class MotorRT_L19_1_Device_4 extends BLEDeviceNow {
    private static final String TAG = "";
    /**
     * Written only by the polling thread in startParserData; dakaianmoyi and guanbianmoyi below
     * are the only other arrays this class writes on its own, from sendActionCommand and powerOff.
     */
    byte[] chaxunanmoyizhuangtai = {};
    public byte[] dakaianmoyi = {};
    public byte[] guanbianmoyi = {};

    /**
     * This class never writes the arrays from here down by itself; they reach the device only when
     * passed in, for example to sendActionCommand.
     */
    public byte[] zidongmoshi = {};
    public byte[] shuhuananmo = {};
    public byte[] qianglianmo = {};
    public byte[] lashenmoshi = {};
    public byte[] shuimianmoshi = {};
    public byte[] anmo_5 = {};
    public byte[] anmo_10 = {};
    public byte[] anmo_15 = {};
    public byte[] anmo_20 = {};
    public byte[] anmo_25 = {};
    public byte[] anmo_30 = {};
    public byte[] dingshi = {};
    public byte[] sudu_1 = {};
    public byte[] sudu_2 = {};
    public byte[] sudu_3 = {};
    public byte[] sudu_4 = {};
    public byte[] sudu_5 = {};
    public byte[] sudu_6 = {};
    public byte[] lidu = {};
    public byte[] shoudonganmo = {};
    public byte[] rounie = {};
    public byte[] qiaoji = {};
    public byte[] paida = {};
    public byte[] zhiya = {};
    public byte[] rouqiao = {};
    public byte[] roupai = {};
    public byte[] tiaokuan = {};
    public byte[] tiaozhong = {};
    public byte[] tiaozhai = {};
    public byte[] kuandutiaojie = {};
    public byte[] quanshenanmo = {};
    public byte[] jubuanmo = {};
    public byte[] dingdiananmo = {};
    public byte[] dakaiqinang = {};
    public byte[] guanbiqinang = {};
    public byte[] dakaitoubuqinang = {};
    public byte[] guanbitoubuqinang = {};
    public byte[] dakaijianbuqinang = {};
    public byte[] guanbijianbuqinang = {};
    public byte[] dakaishoubiqinang = {};
    public byte[] guanbishoubiqinang = {};
    public byte[] dakaibibuqinang = {};
    public byte[] guanbibibuqinang = {};
    public byte[] dakaituibuqinang = {};
    public byte[] guanbituibuqinang = {};
    public byte[] qiyashoudong = {};
    public byte[] qiyatiaodaoyidang = {};
    public byte[] qiyatiaodaoerdang = {};
    public byte[] qiyatiaodaosandang = {};
    public byte[] qiyaqiangdu = {};
    public byte[] lingzhongli = {};
    public byte[] guanbilingzhongli = {};
    public byte[] dakaijiare = {};
    public byte[] guanbijiare = {};
    public byte[] dakaigunlun = {};
    public byte[] guanbigunlun = {};
    public byte[] dakaizhendong = {};
    public byte[] guanbizhendong = {};
    public byte[] kaobeisheng = {};
    public byte[] kaobeijiang = {};
    public byte[] xingzoushanghang = {};
    public byte[] xingzouxiahang = {};
    public byte[] xiaotuisheng = {};
    public byte[] xiaotuijiang = {};
    public byte[] jiaodigunlun = {};
    public byte[] jiare = {};
    public byte[] lanya = {};

    /**
     * Set from byte 2 of each status frame on the data thread and cleared on disconnect; it is
     * false until the first frame arrives, so early commands are preceded by the power-on command.
     */
    boolean mPowerOn = false;
    /**
     * Used only to reach the window decor view, whose postDelayed gives sendActionCommand its 500
     * ms wait on the main thread.
     */
    Activity mActivity;
    /**
     * Receives connection states and decoded status; the status methods are called on the data
     * thread, not the main thread.
     */
    MotorRT_L19_1_Device_4_Callback mMotorRT_L191_Device_4_Callback;

    /**
     * The callback is stored without a null check and is called on every state change and every
     * frame, so it must be non-null.
     */
    public MotorRT_L19_1_Device_4(Activity activity, MotorRT_L19_1_Device_4_Callback callback) {
        super(activity);
        mActivity = activity;
        mMotorRT_L191_Device_4_Callback = callback;
    }

    /**
     * 断开情况
     */
    @Override
    public void disConnected() {
        // Only the cached power flag is reset here; the first status frame after reconnecting sets
        // it again.
        super.disConnected();
        mPowerOn = false;

    }

    /**
     * 当前开机状态
     *
     * @return 是否开机
     */
    public boolean getPowerOn() {
        return mPowerOn;
    }

    /**
     * 用于发送指令（后续操作），如果未开机初始化开机后再发送指令
     */
    public void sendActionCommand(byte[] array) {
        // mPowerOn changes only when a status frame is decoded, so any call made before the next
        // frame arrives also takes this path and sends the power-on command again.
        if (!mPowerOn) {
            toWrite(dakaianmoyi);
            // The requested command goes out 500 ms later from the main thread, after the power-on
            // write; this method returns at once.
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
     * 关闭电源
     */
    public void powerOff() {
        // Writes the power-off command without touching mPowerOn; the flag becomes false only when
        // a later status frame reports it or on disconnect.
        toWrite(guanbianmoyi);
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Forwarded only after the base class has handled the state.
        mMotorRT_L191_Device_4_Callback.allDeviceState(state);
    }

    @Override
    public void parserReceiverData(byte[] data) {
        super.parserReceiverData(data);
        // Called for each received packet, but startParserData starts its threads only once while
        // mStop stays false.
        startParserData();
    }

    private void startParserData() {
        // mStop doubles as a threads-not-running flag: setting it false here makes later calls
        // skip this block, and both loops below exit once it is true again.
        if (mStop) {
            mStop = false;
            mDataThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Integer.MAX_VALUE marks that no candidate first header byte is held yet.
                    int data1 = Integer.MAX_VALUE;
                    int data2;
                    // One buffer is reused for every frame, so analyseData sees values that the
                    // next frame overwrites.
                    int[] lens = new int[26];
                    while (!mStop) {
                        // While paused, no bytes are consumed.
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }

                        if (data1 == Integer.MAX_VALUE) {
                            data1 = getData();
                        }
                        data2 = getData();
                        // Sliding header search: on a mismatch the second byte becomes the new
                        // first byte. For the bytes 12, 85, 170 the pair (12, 85) fails, data1
                        // becomes 85, and the next read, 170, completes the header.
                        if (data1 == 85 && data2 == 170) {

                            lens[0] = data1;
                            lens[1] = data2;
                            // Offsets 2 to 25 fill the rest of the fixed 26-byte frame.
                            for (int i = 2; i < 26; i++) {
                                lens[i] = getData();
                            }

                        } else {
                            data1 = data2;
                            continue;
                        }

                        // A frame finished after a pause began is dropped rather than decoded.
                        if (mPause) {
                            continue;
                        }
                        analyseData(lens);
                    }
                }
            });
            mDataThread.start();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // This second thread is not kept in a field; it stops only through mStop.
                    while (!mStop) {
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }

                        // With the 250 ms sleep this sends about four queries per second, and only
                        // once mReceivedData is set and no pause is active.
                        SystemClock.sleep(250);
                        //查询按摩椅状态
                        if (!mPause && mReceivedData) {
                            toWrite(chaxunanmoyizhuangtai);
                        }
                    }
                }
            }).start();
        }
    }

    private void analyseData(int[] block) {
        DLog.e(TAG, String.format("", HexUtil.formatHexString(block, true)));
        // Only the value 1 counts as powered on; any other value clears the flag that
        // sendActionCommand reads.
        mPowerOn = block[2] == 1;
        mMotorRT_L191_Device_4_Callback.onPowerOn(mPowerOn);
        // Offsets 3 to 22 each go unchanged to one callback, in frame order.
        mMotorRT_L191_Device_4_Callback.onAutoMode(block[3]);
        mMotorRT_L191_Device_4_Callback.onMassageTechniques(block[4]);
        mMotorRT_L191_Device_4_Callback.onMassageSpeed(block[5]);
        mMotorRT_L191_Device_4_Callback.onMassageWidth(block[6]);
        mMotorRT_L191_Device_4_Callback.onTimeRemaining(block[7]);
        mMotorRT_L191_Device_4_Callback.onAirbagsAutomatically(block[8]);
        mMotorRT_L191_Device_4_Callback.onArmAirbags(block[9]);
        mMotorRT_L191_Device_4_Callback.onHipAirbags(block[10]);
        mMotorRT_L191_Device_4_Callback.onLegAirbags(block[11]);
        mMotorRT_L191_Device_4_Callback.onShoulderAirbags(block[12]);
        mMotorRT_L191_Device_4_Callback.onAirbagStrength(block[13]);
        mMotorRT_L191_Device_4_Callback.onHotup(block[14]);
        mMotorRT_L191_Device_4_Callback.onShake(block[15]);
        mMotorRT_L191_Device_4_Callback.onTrolley(block[16]);
        mMotorRT_L191_Device_4_Callback.onZeroGravity(block[17]);
        mMotorRT_L191_Device_4_Callback.onBack(block[18]);
        mMotorRT_L191_Device_4_Callback.onCalf(block[19]);
        mMotorRT_L191_Device_4_Callback.onHoof(block[20]);
        mMotorRT_L191_Device_4_Callback.onMassageLocation(block[21]);
        mMotorRT_L191_Device_4_Callback.onBackPoint(block[22]);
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
     * Each status method gets one frame byte as an int, in the order analyseData reads offsets 2
     * to 22, and is called on the data thread once per frame even when the value has not changed.
     */
    public interface MotorRT_L19_1_Device_4_Callback {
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
         * 自动模式
         *
         * @param autoMode 自动模式
         */
        void onAutoMode(int autoMode);

        /**
         * 按摩手法
         *
         * @param technique 手法
         */
        void onMassageTechniques(int technique);

        /**
         * 按摩速度
         *
         * @param speed 速度
         */
        void onMassageSpeed(int speed);

        /**
         * 按摩宽度
         *
         * @param width 宽度
         */
        void onMassageWidth(int width);

        /**
         * 剩余时间
         *
         * @param timeRemaining 剩余时间
         */
        void onTimeRemaining(int timeRemaining);

        /**
         * 气囊自动
         *
         * @param adirbags 气囊
         */
        void onAirbagsAutomatically(int adirbags);

        /**
         * 手臂气囊
         *
         * @param adirbags 气囊
         */
        void onArmAirbags(int adirbags);

        /**
         * 坐臀气囊
         *
         * @param adirbags 气囊
         */
        void onHipAirbags(int adirbags);

        /**
         * 小腿气囊
         *
         * @param adirbags 气囊
         */
        void onLegAirbags(int adirbags);

        /**
         * 肩部气囊
         *
         * @param adirbags 气囊
         */
        void onShoulderAirbags(int adirbags);

        /**
         * 气囊强度
         *
         * @param adirbagstrength 强度
         */
        void onAirbagStrength(int adirbagstrength);

        /**
         * 加热
         *
         * @param hotup 加热
         */
        void onHotup(int hotup);

        /**
         * 摇摆
         *
         * @param shake 摇摆
         */
        void onShake(int shake);

        /**
         * 台车电机
         *
         * @param trolley 台车
         */
        void onTrolley(int trolley);

        /**
         * 零重力
         *
         * @param zeroGravity 零重力
         */
        void onZeroGravity(int zeroGravity);

        /**
         * 靠背
         *
         * @param back 靠背
         */
        void onBack(int back);

        /**
         * 小腿
         *
         * @param calf 小腿
         */
        void onCalf(int calf);

        /**
         * 脚部
         *
         * @param hoof 脚部
         */
        void onHoof(int hoof);

        /**
         * 按摩位置
         *
         * @param location 位置
         */
        void onMassageLocation(int location);

        /**
         * 背部点位置
         *
         * @param pointSyPosition 位置
         */
        void onBackPoint(int pointSyPosition);


    }
}
