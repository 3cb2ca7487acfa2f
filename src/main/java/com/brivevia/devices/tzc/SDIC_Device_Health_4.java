/*
 * Decodes binary frames from a Bluetooth LE body-fat scale and reports body-composition figures
 * built by LFPeopleGeneral from the frame and the user profile. parserReceiverData passes each
 * notification to the base class and makes sure one background reader thread is running. That
 * thread pulls values one at a time with getData, collects 11-value frames that start with 207,
 * and hands them to analyseToken. The mLFPeopleGeneral field works as a toggle: the first
 * qualifying frame builds a result and reports it, and the next qualifying frame only clears it,
 * so reports alternate. Connection state 9 also clears it.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.bt4.BLEDeviceNow;

public class SDIC_Device_Health_4 extends BLEDeviceNow {
    /**
     * Holds the last reported result. Non-null means the next qualifying frame clears this field
     * instead of reporting.
     */
    LFPeopleGeneral mLFPeopleGeneral;
    /**
     * These profile defaults apply until setParams is called. analyseToken reads them each time it
     * builds an LFPeopleGeneral.
     */
    private int mSex = 1;
    private int mAge = 25;
    private float mHeight = 180;
    private int mWaistline = 0;
    private int mHip = 0;
    private SDIC_Device_Health_4_CallBack mSDIC_Device_Health_4_CallBack;
    public SDIC_Device_Health_4(Activity activity, SDIC_Device_Health_4_CallBack sdic_device_health_4_CallBack) {
        super(activity);
        mActivity = activity;
        mSDIC_Device_Health_4_CallBack = sdic_device_health_4_CallBack;
    }

    /**
     * New values only affect frames decoded after this call, because the profile is read when each
     * LFPeopleGeneral is constructed.
     */
    public void setParams(int sex, int age, float height, int waistline, int hip) {
        this.mSex = sex;
        this.mAge = age;
        this.mHeight = height;
        this.mWaistline = waistline;
        this.mHip = hip;
    }

    @Override
    public String returnUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000fff4-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public boolean returnHexData() {
        return false;
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        {
            // Dropping the cached result here means the first qualifying frame after this state is
            // reported rather than swallowed by the toggle.
            if (state == 9) {
                mLFPeopleGeneral = null;
            }
        }
        // There is no null check here, so the callback given to the constructor must be non-null
        // before any state change arrives.
        mSDIC_Device_Health_4_CallBack.allDeviceState(state);
    }

    @Override
    public void parserReceiverData(byte[] data) {
        // The base class handles the bytes first. The reader thread then consumes them through
        // getData.
        super.parserReceiverData(data);
        startParserData();
    }
    private void startParserData() {
        // The inherited mStop flag ensures at most one reader thread is started. Flipping it to
        // false makes later notifications skip this block until something sets it true again.
        if (mStop) {
            mStop = false;
            mDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mStop) {
                        // While paused, the loop polls once a second and consumes no data.
                        if (mPause) {
                            SystemClock.sleep(1000);
                            continue;
                        }
                        // Any value other than the 207 header is read and discarded, so the loop
                        // resynchronises on the next header.
                        int firstData = getData();
                        //如果第一个数为数据头
                        if (firstData == 207) {
                            // A frame is the header plus the next 10 values, read in arrival
                            // order.
                            int[] intArray = new int[11];
                            intArray[0] = firstData;
                            for (int i = 1; i < intArray.length; i++) {
                                intArray[i] = getData();
                            }
                            // If a pause began while the frame was being read, the frame is
                            // dropped rather than decoded.
                            if (mPause) {
                                continue;
                            }
                            analyseToken(intArray);
                        }
                    }
                }
            });
            mDataThread.start();
        }
    }

    private void analyseToken(int[] intArray) {
        // Only frames whose index 9 value is 0 are decoded. All other frames are ignored without
        // touching the toggle.
        if (intArray[intArray.length - 2] == 0) {
            // This is a little-endian 16-bit value divided with integer division. For example,
            // [1]=0xD0 and [2]=0x07 give 0x07D0 = 2000, and 2000 / 10 = 200.
            int weight = ((intArray[2] << 8) | intArray[1]) / 10;
            // Little-endian 16-bit value scaled by 100 as float. For example, [3]=0x10 and
            // [4]=0x27 give 0x2710 = 10000, which becomes 100.0.
            float impedance = ((intArray[4] << 8) | intArray[3]) / 100.f;
            // Little-endian 24-bit value built from indices 5 to 7.
            int imp = (intArray[7] << 16) | (intArray[6] << 8) | intArray[5];
            //防抖处理
            if (mLFPeopleGeneral == null) {
                // The local variable and the field both point to the new object, so the next
                // qualifying frame sees a non-null field.
                LFPeopleGeneral mLFPeopleGeneral = this.mLFPeopleGeneral = new LFPeopleGeneral(impedance, mHeight, mSex, mAge, imp, mWaistline, mHip, "", "");
                if (mSDIC_Device_Health_4_CallBack != null) {
                    // Every figure is passed as a string. The values routed through
                    // stringDoubleValueWithModeAndDigit are formatted with 1 digit.
                    mSDIC_Device_Health_4_CallBack.value(
                            stringDoubleValueWithModeAndDigit(impedance, false, 1),///测量体重
                            String.valueOf(mLFPeopleGeneral.lfHeightCm),//身高
                            String.valueOf(mLFPeopleGeneral.lfAge),//年龄
                            String.valueOf(mLFPeopleGeneral.lfSex),//性别
                            String.valueOf(mLFPeopleGeneral.lfZTwoLegs),/// 两腿阻抗值
                            String.valueOf(mLFPeopleGeneral.lfBodyAge),// 人体年龄
                            String.valueOf(mLFPeopleGeneral.lfIdealWeightKg),//推荐体重(理想体重)
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBMI, true, 1),// BMI
                            String.valueOf(mLFPeopleGeneral.lfBMR),/// 基础代谢率
                            String.valueOf(mLFPeopleGeneral.lfVFAL),// 内脏脂肪等级
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBoneKg, true, 1),// 骨量
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyfatPercentage, true, 1),// 体脂率 （体脂肪率 体脂百分比）
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfWaterPercentage, true, 1),//水份
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfMuscleKg, true, 1),/// 肌肉量（kg）
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfProteinPercentage, true, 1),//蛋白质（保留1位小数）返回： xx.x（%）
                            String.valueOf(mLFPeopleGeneral.lfBodyType),//人体类型 range:1-9
                            String.valueOf(mLFPeopleGeneral.lfBodyScore),//人体得分 0分-100分
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfMusclePercentage, true, 1),//肌肉量（%）
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyfatKg, true, 1),//脂肪量（kg）
                            String.valueOf(mLFPeopleGeneral.lfStWeightKg),//标准体重（kg）
                            String.valueOf(mLFPeopleGeneral.lfLoseFatWeightKg),// 推荐减重量
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfControlWeightKg,true, 1),//体重控制量
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfFatControlKg, true, 1),// 脂肪控制量
                            String.valueOf(mLFPeopleGeneral.lfBonePercentage),//骨量百分比
                            stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyMuscleControlKg,true, 1),//肌肉控制量
                            String.valueOf(mLFPeopleGeneral.lfVFPercentage),//内脏脂肪百分比
                            String.valueOf(mLFPeopleGeneral.lfHealthLevel),// 健康等级
                            String.valueOf(mLFPeopleGeneral.lfFatLevel),// 脂肪等级
                            String.valueOf(mLFPeopleGeneral.lfWHR),/// 腰臀比
                            String.valueOf(mLFPeopleGeneral.lfHealthReport),// 健康报告
                            String.valueOf(mLFPeopleGeneral.scaleType),// 电子秤类型
                            String.valueOf(mLFPeopleGeneral.scaleName),// 电子秤型号
                            String.valueOf(weight),// 电子秤校准值
                            String.valueOf(mLFPeopleGeneral.impedance),// 脚阻抗值
                            String.valueOf(mLFPeopleGeneral.lfWaist),// 腰围
                            String.valueOf(mLFPeopleGeneral.lfHipLine),// 臀围
                            String.valueOf(mLFPeopleGeneral.lfHeartRate));
                }
            } else {
                // Clearing the field lets the qualifying frame after this one report again.
                mLFPeopleGeneral = null;
            }
        }

    }

    /**
     * The host receives connection states and the full set of computed figures through this
     * interface.
     */
    public interface SDIC_Device_Health_4_CallBack {
        void allDeviceState(int value);

        void value(String tizhong, String LFHeightCm, String LFAge, String LFSex,
                   String lfZ2Weight, String lfBodyAge, String lfIdealWeightKg,
                   String lfBMI, String lfBMR, String lfVFAL, String lfBoneKg,
                   String lfBodyfatPercentage, String lfWaterPercentage, String lfMuscleKg,
                   String lfProteinPercentage, String lfBodyType, String lfBodyScore, String lfMusclePercentage,
                   String lfBodyfatKg, String lfStWeightKg, String lfLoseFatWeightKg,
                   String lfControlWeightKg, String lfFatControlKg, String lfBonePercentage,
                   String lfBodyMuscleControlKg, String lfVFPercentage, String lfHealthLevel, String lfFatLevel,
                   String lfWHR, String lfHealthReport, String scaleType, String scaleName, String temp,
                   String impedance, String lfWaist, String lfHipLine,String lfHeartRate);
    }

}
