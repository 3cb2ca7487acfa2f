/*
 * Talks to a BLE device through the BLEDeviceNow base. It names the service, notify and write
 * characteristics, writes fixed 13-byte command frames, and decodes the status frames the device
 * sends back. The first received chunk starts two threads that run until mStop is set: one reads
 * values with getData, locks onto a 0x55 0xAA header and hands each 43-value frame to analyseData,
 * and the other writes kongxianByteArr every 250 ms. analyseData stores the power state in
 * mPowerOn, which sendActionCommand reads, and passes the other fields to the callback. The
 * SofaType given at construction picks which bytes hold some of those fields.
 */
package com.brivevia.devices.sofa;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.bt4.BLEDeviceNow;

public class MotorRT_Device_4 extends BLEDeviceNow {
    private static final String TAG = "荣泰沙发：" + MotorRT_Device_4.class.getSimpleName();

    @Override
    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "0734594a-a8e7-4b1a-a6b1-cd5243059a57";
    }

    @Override
    public String returnUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3";
    }

    @Override
    public boolean returnHexData() {
        return false;
    }

    /**
     * Every command frame is 13 bytes long, and all of them share the same first nine bytes.
     * kongxianByteArr is the only private one and is sent by the periodic writer thread, not by
     * callers.
     */
    private byte[] kongxianByteArr = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x00, 0x00, 0x05, (byte) 0xBC};
    public byte[] demo = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x06, 0x1A, (byte) 0xD8, (byte) 0xA5};
    public byte[] dianyuanOn = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x01, 0x00, 0x34, (byte) 0x8f};
    public byte[] dianyuanOff = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x07, 0x00, (byte) 0x92, 0x25};
    //自动程序
    public byte[] zidongchengxuXu1 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x03, 0x1A, 0x2D, 0x5A};
    public byte[] zidongchengxuXu2 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x04, 0x1A, (byte) 0xBA, (byte) 0xC3};
    public byte[] zidongchengxuXu3 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x07, 0x1A, (byte) 0xE9, (byte) 0x96};
    //手动控制
    public byte[] kaobeijiang = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x14, 0x50, 0x47, 0x29};
    public byte[] kaobeisheng = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x15, 0x50, 0x76, 0x1A};
    public byte[] zhengdong = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x33, 0x40, 0x07, (byte) 0xA4};
    public byte[] lidujian = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x3B, 0x40, (byte) 0xAE, 0x2D};
    public byte[] lidujia = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x3A, 0x40, (byte) 0x9F, 0x1E};
    public byte[] lidu = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x14, 0x20, (byte) 0xD0, 0x57};
    public byte[] dingdian = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x62, 0x51, (byte) 0x99, (byte) 0x9B};
    public byte[] qiaoji = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x13, 0x20, 0x47, (byte) 0xCE};
    public byte[] rouni = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x10, 0x20, 0x14, (byte) 0x9B};
    public byte[] rouqiao = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x15, 0x20, (byte) 0xE1, 0x64};
    public byte[] zhiya = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x12, 0x20, 0x76, (byte) 0xFD};
    public byte[] keji = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x14, 0x20, (byte) 0xD0, 0x57};
    public byte[] cuobei = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x16, 0x20, (byte) 0xB2, 0x31};
    //时间箭头
    public byte[] time_10 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x73, 0x40, (byte) 0xCB, (byte) 0xA9};
    public byte[] time_20 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x74, 0x40, 0x5C, 0x30};
    public byte[] time_30 = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x75, 0x40, 0x6D, 0x03};
    public byte[] time_no = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x70, 0x40, (byte) 0x98, (byte) 0xFC};
    //气囊
    public byte[] gasbag_on = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x10, 0x30, 0x25, (byte) 0x89};
    public byte[] gasbag_off = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x20, 0x30, (byte) 0xB0, (byte) 0x8C};
    public byte[] gasbag_one = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x21, 0x30, (byte) 0x81, (byte) 0xBF};
    public byte[] gasbag_two = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x22, 0x30, (byte) 0xD2, (byte) 0xEA};
    public byte[] gasbag_three = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x23, 0x30, (byte) 0xE3, (byte) 0xD9};
    public byte[] gasbag_four = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x24, 0x30, 0x74, 0x40};
    public byte[] gasbag_five = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x25, 0x30, 0x45, 0x73};

    //背步腿全身
    public byte[] beibujixingshang = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x10, 0x50, (byte) 0x83, (byte) 0xE5};
    public byte[] quancheng = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x60, 0x51, (byte) 0xFB, (byte) 0xFD};
    public byte[] jubu = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x61, 0x51, (byte) 0xCA, (byte) 0xCE};
    public byte[] beibujixingxia = {0x55, (byte) 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, (byte) 0x00, 0x12, 0x50, (byte) 0xE1, (byte) 0x83};

    /**
     * Fixed at construction. analyseData uses it to choose the byte that holds the part value and
     * to choose between calf roller and gasbag reports.
     */
    public enum SofaType {
        SofaType_5820,
        SofaType_6900W,
    }

    private Activity mActivity;
    private MotorRT_Device_4_Callback mMotorRT_Device_4_Callback;
    //电源是否打开
    private boolean mPowerOn = false;
    private SofaType mSofaType = SofaType.SofaType_5820;

    public MotorRT_Device_4(Activity activity, SofaType SofaType, MotorRT_Device_4_Callback MotorRT_Device_4_Callback) {
        super(activity);
        this.mActivity = activity;
        this.mSofaType = SofaType;
        this.mMotorRT_Device_4_Callback = MotorRT_Device_4_Callback;
    }

    @Override
    public void disConnected() {
        super.disConnected();
        // After a reconnect, this makes the next sendActionCommand send dianyuanOn first, until a
        // status frame says power is on.
        mPowerOn = false;
    }

    public boolean getPowerOn() {
        return mPowerOn;
    }

    /**
     * If the last status frame showed power off, dianyuanOn is written now and the command follows
     * 500 ms later. The delayed write is posted on the activity's decor view, so it runs on the
     * main thread. The flag is not changed here, so quick repeated calls each send dianyuanOn
     * again until a frame updates mPowerOn.
     */
    public void sendActionCommand(byte[] command) {
        if (mPowerOn == false) {
            toWrite(dianyuanOn);
            mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toWrite(command);
                }
            }, 500);
        } else {
            toWrite(command);
        }
    }

    public void powerOff() {
        // mPowerOn keeps its value until the next status frame reports power off.
        toWrite(dianyuanOff);
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // The callback is used without a null check, so the constructor must be given a non-null
        // one.
        mMotorRT_Device_4_Callback.allDeviceState(state);
    }

    @Override
    public void parserReceiverData(byte[] received) {
        super.parserReceiverData(received);
        // This runs for every received chunk, but the mStop guard in startParserData starts the
        // threads only once per run.
        startParserData();
    }

    private void startParserData() {
        // Setting mStop to false arms both loops. It also makes later calls skip this block until
        // something sets mStop true again.
        if (mStop) {
            mStop = false;
            // The frame length is the two header values plus 41 more. analyseData reads indices up
            // to 22.
            int max = 43;
            mDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int[] tempData = new int[max];
                    // This value only marks that no candidate first header byte is held yet. The
                    // first getData result replaces it.
                    int data = 0x10FD44;
                    while (!mStop) {
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }
                        if (data == 0x10FD44)
                            data = getData();

                        int temp = getData();
                        // On a mismatch the second value becomes the new candidate first byte, so
                        // a stream such as 0x55 0x55 0xAA still locks on. After a full frame, data
                        // stays 0x55, and the next frame's own 0x55 simply replaces it through
                        // this same path.
                        if ((data == 0x55) && (temp == 0xAA)) {

                            tempData[0] = data;
                            tempData[1] = temp;

                            for (int i = 2; i < max; i++) {
                                tempData[i] = getData();
                            }

                            // A frame that finishes while paused is discarded instead of decoded.
                            if (mPause)
                                continue;
                            analyseData(tempData);
                        } else {
                            data = temp;
                        }
                    }
                }
            });
            mDataThread.start();

            // This writer shares mStop and mPause with the reader. It sleeps one second per pass
            // while paused, and otherwise writes kongxianByteArr every 250 ms, but only once
            // mReceivedData is true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mStop) {
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }
                        SystemClock.sleep(250);
                        if (!mPause && mReceivedData)
                            toWrite(kongxianByteArr);
                    }
                }
            }).start();
        }
    }

    /**
     * Decodes one frame into callback calls in a fixed order, and runs on mDataThread rather than
     * the main thread. Only the power state is also stored in mPowerOn.
     */
    private void analyseData(int[] data) {

        boolean isPowerOn = false;
        // Bit 6 of byte 9 is the power flag and bits 3 to 5 give ploy. For example, data[9] = 0x58
        // (0101 1000) has bit 6 set, so power is on, and ploy is (0x58 >> 3) & 7 = 3.
        if (((data[9] >> 6) & 0x01) == 0x01) {
            isPowerOn = true;
        }
        mPowerOn = isPowerOn;
        mMotorRT_Device_4_Callback.onPowerOn(isPowerOn);

        int ploy = 0;
        ploy = (data[9] >> 3) & 0x07;
        mMotorRT_Device_4_Callback.onRubdownPloy(ploy);

        // The low five bits of byte 12 form the high part and byte 13 the low part. For example,
        // data[12] = 0x21 and data[13] = 0x10 give (0x01 << 8) | 0x10 = 272. The 0xffff mask
        // changes nothing after the 0x1F mask.
        int timeRemaining = ((data[12] & 0x1F & 0xffff) << 8) | data[13];
        mMotorRT_Device_4_Callback.onTimeRemaining(timeRemaining);

        // The part value is bits 5 and 6 of byte 13 on 5820 and of byte 12 on 6900W. For example,
        // a byte of 0x70 gives (0x70 >> 5) & 3 = 3.
        if (mSofaType == SofaType.SofaType_5820) {
            int part = (data[13] >> 5) & 0x03;
            mMotorRT_Device_4_Callback.onRubdownPart(part);
        } else if (mSofaType == SofaType.SofaType_6900W) {
            int part = (data[12] >> 5) & 0x03;
            mMotorRT_Device_4_Callback.onRubdownPart(part);
        }

        int position = data[16];
        mMotorRT_Device_4_Callback.onMovementPosition(position);

        // Only the two low bits of byte 20 are kept, so the preset time is 0 to 3.
        int presetTime = ((data[20]) & 0x03);
        mMotorRT_Device_4_Callback.onPresetTime(presetTime);

        // A value of 0xFE in byte 21 means automatic mode is off and is reported as -1. Any other
        // value is passed through as the program number.
        if (data[21] == 0xFE) {
            mMotorRT_Device_4_Callback.onAutomaticMode(false, -1);
        } else {
            mMotorRT_Device_4_Callback.onAutomaticMode(true, data[21]);
        }

        if (mSofaType == SofaType.SofaType_5820) {
            // Byte 22 holds the on/off flag in bit 5, the pattern in bits 3 and 4, and the level
            // in bits 0 to 2. For example, 0x2B (0010 1011) reports on, pattern (0x2B >> 3) & 3 =
            // 1 and level 3.
            boolean calfRoller = false;
            if (((data[22] >> 5) & 0x01) == 0x01) {
                calfRoller = true;
            }
            int calfRollerPattern = (data[22] >> 3) & 0x03;
            int calfRollerLev = data[22] & 0x07;
            mMotorRT_Device_4_Callback.onCalfRoller(calfRoller, calfRollerPattern, calfRollerLev);
        } else if (mSofaType == SofaType.SofaType_6900W) {
            // The 6900W reads its gasbag state from byte 11, with bit 6 as on/off and bits 0 to 2
            // as level. Calf roller is never reported for this type, and gasbag is never reported
            // for 5820.
            boolean gasbag = false;
            if (((data[11] >> 6) & 0x01) == 0x01) {
                gasbag = true;
            }
            int gasbagRollerLev = (data[11]) & 0x07;
            mMotorRT_Device_4_Callback.onGasbagStatus(gasbag, gasbagRollerLev);
        }


    }

    /**
     * Every method except allDeviceState is called from analyseData on the reader thread.
     * allDeviceState receives the state passed to connectDeviceState.
     */
    public interface MotorRT_Device_4_Callback {
        void onPowerOn(boolean enable);

        void onRubdownPloy(int ploy);

        void onRubdownPart(int part);

        void onMovementPosition(int position);

        void onTimeRemaining(int timeRemaining);

        void onAutomaticMode(boolean enable, int ploy);

        void onCalfRoller(boolean enable, int pattern, int lev);

        void onGasbagStatus(boolean enable, int lev);

        void onPresetTime(int time);

        void allDeviceState(int state);
    }


}
