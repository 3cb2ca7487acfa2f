/*
 * Reads weight and impedance straight from BLE advertisement records rather than over a
 * connection. connect starts an LE scan, and each record that passes the length and marker checks
 * and carries the stable flag is decoded. Flag bits pick a divisor for the raw weight, then
 * LFPeopleGeneral derives body-composition values from the weight, the impedance and the stored
 * sex, age and height. Each result goes to OkOkpm23_Devices_4_Callback as strings. connect calls
 * disConnected first, so one instance runs at most one scan.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

import java.nio.charset.StandardCharsets;

public class OkOkpm23_Devices_4 {
    private static final String TAG = "OkOkpm23_Devices_4";
    UniversalBluetoothUtil4 mUniversalBluetoothUtil4;

    public interface OkOkpm23_Devices_4_Callback {
        void allDeviceState(int state);

        void value(String weight, String heightCm, String age, String sex, String zTwoLegs, String bodyAge, String idealWeightKg, String bmi, String bmr, String vfal, String boneKg, String bodyfatPercentage, String waterPercentage, String muscleKg, String proteinPercentage, String bodyType, String bodyScore, String musclePercentage, String bodyfatKg, String stWeightKg, String loseFatWeightKg, String controlWeightKg, String fatControlKg, String bonePercentage, String bodyMuscleControlKg, String vfPercentage, String healthLevel, String fatLevel, String whr, String healthReport, String scaleType, String scaleName, String impedanceData, String impedance, String waist, String hipLine, String heartRate);
    }

    Activity mActivity;
    /**
     * These defaults hold until the constructor or setParms replaces them. mWaistline and mHip
     * start at 0, and nothing in this class sets them.
     */
    int mSex = 1;
    int mAge = 25;
    float mHeight = 180.f;
    int mWaistline = 0;
    int mHip = 0;
    OkOkpm23_Devices_4_Callback mOkOkpm23_Devices_4_Callback;

    public OkOkpm23_Devices_4(Activity context, int mSex, int mAge, float mHeight, OkOkpm23_Devices_4_Callback okOkpm23_Devices_Callback) {
        this.mSex = mSex;
        this.mAge = mAge;
        this.mHeight = mHeight;
        mActivity = context;
        mOkOkpm23_Devices_4_Callback = okOkpm23_Devices_Callback;
    }

    /**
     * Height arrives as an int but is stored in the float field; new values apply from the next
     * stable record decoded.
     */
    public void setParms(int mSex, int mAge, int mHeight) {
        this.mSex = mSex;
        this.mAge = mAge;
        this.mHeight = mHeight;
    }

    /**
     * Uses sex 1, age 25 and height 180.0.
     */
    public OkOkpm23_Devices_4(Activity context, OkOkpm23_Devices_4_Callback okOkpm23_Devices_Callback) {
        this(context, 1, 25, 180.f, okOkpm23_Devices_Callback);
    }

    public void connect() {
        disConnected();
        mUniversalBluetoothUtil4 = new UniversalBluetoothUtil4(mActivity, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                DLog.e(TAG, device.getName() + ": leScanCallBack: " + HexUtil.formatHexString(scanRecord, true));
                // Only records of exactly 62 bytes whose byte 1 is 0xFF are decoded; every other
                // scan result is ignored.
                if (scanRecord == null) return;
                if (scanRecord.length != 62) return;
                if (scanRecord[1] != (byte) 0xFF) return;
                String name = new String(scanRecord, StandardCharsets.UTF_8);
                byte flag_status = scanRecord[10]; //状态
                // Bit 0 of byte 10 marks a stable reading; an unstable record produces no
                // callback.
                boolean isStabilized = (flag_status & 0x01) == 1;

                if (isStabilized) { //称量完成,数据有效
                    String mWTData = String.valueOf((((scanRecord[8] & 0xff) << 8) | scanRecord[9] & 0xff));
                    // Bits 1 and 2 of byte 10 pick the divisor: 0 gives 10, 2 gives 100, and 3
                    // falls to the default of 10. A value of 1 leaves 0, so the weight is not
                    // divided. For a flag byte of 0x05 these bits are 2, giving 100.
                    int falt_decimalDivision = (scanRecord[10] >> 1) & 0x03;
                    int decimalDivision = 0; // 小数点位数 10-一位小数; 100-两位小数; 0-不换算
                    switch (falt_decimalDivision) {
                        case 0:
                            decimalDivision = 10;
                            break;
                        case 1:
                            break;
                        case 2:
                            decimalDivision = 100;
                            break;
                        default:
                            decimalDivision = 10;
                            break;
                    }
                    flag_status = scanRecord[10];
                    // Bits 3 and 4 of byte 10; a value of 3 forces the weight to 0 below.
                    int decimalPoint_bits = (flag_status >> 3) & 0x03;// 小数点位数
                    int impedance = 0;// 阻抗

                    // Bytes 4 and 5 form a big-endian unsigned value; masking with 0xFF stops
                    // negative bytes from sign-extending. For example, 0x1C and 0x84 give 7300,
                    // which becomes 73.0 with divisor 100.
                    float weight = ((scanRecord[4] & 0xFF) << 8) | scanRecord[5] & 0xFF;

                    // 阻抗
                    int impenaceData = (scanRecord[6] & 0xff) << 8 | scanRecord[7] & 0xff;
                    // Bytes 6 and 7 give the impedance the same big-endian way.
                    impedance = impenaceData;

                    // 位数标志为3时重量置0，否则按小数位换算
                    if (decimalPoint_bits == 3) {
                        weight = 0.0f;
                    } else {
                        // The divisor check stops the case-1 setting from dividing by 0, which in
                        // float arithmetic would give infinity or NaN rather than an exception.
                        weight = (decimalDivision != 0)?(weight/ decimalDivision):weight;
                    }

                    if (null != mOkOkpm23_Devices_4_Callback) {

                        // Waist and hip are passed as their field values, and the last two
                        // arguments as empty strings.
                        LFPeopleGeneral mLFPeopleGeneral = new LFPeopleGeneral(weight, mHeight, mSex, mAge, impedance, mWaistline, mHip, "", "");
                        if (null != mOkOkpm23_Devices_4_Callback) {
                            // Some values are formatted by
                            // HFBleDevice.stringDoubleValueWithModeAndDigit with true and 1, and
                            // the rest by String.valueOf. Both impedances are sent: the raw value
                            // from the record as impedanceData, and LFPeopleGeneral's own
                            // impedance field as impedance.
                            mOkOkpm23_Devices_4_Callback.value(String.valueOf(weight)
                                    , String.valueOf(mLFPeopleGeneral.lfHeightCm)
                                    , String.valueOf(mLFPeopleGeneral.lfAge)
                                    , String.valueOf(mLFPeopleGeneral.lfSex)
                                    , String.valueOf(mLFPeopleGeneral.lfZTwoLegs)
                                    , String.valueOf(mLFPeopleGeneral.lfBodyAge)
                                    , String.valueOf(mLFPeopleGeneral.lfIdealWeightKg)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBMI, true, 1)
                                    , String.valueOf(mLFPeopleGeneral.lfBMR)
                                    , String.valueOf(mLFPeopleGeneral.lfVFAL)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBoneKg, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyfatPercentage, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfWaterPercentage, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfMuscleKg, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfProteinPercentage, true, 1)
                                    , String.valueOf(mLFPeopleGeneral.lfBodyType)
                                    , String.valueOf(mLFPeopleGeneral.lfBodyScore)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfMusclePercentage, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyfatKg, true, 1)
                                    , String.valueOf(mLFPeopleGeneral.lfStWeightKg)
                                    , String.valueOf(mLFPeopleGeneral.lfLoseFatWeightKg)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfControlWeightKg, true, 1)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfFatControlKg, true, 1)
                                    , String.valueOf(mLFPeopleGeneral.lfBonePercentage)
                                    , HFBleDevice.stringDoubleValueWithModeAndDigit(mLFPeopleGeneral.lfBodyMuscleControlKg, true, 1)
                                    , String.valueOf(mLFPeopleGeneral.lfVFPercentage)
                                    , String.valueOf(mLFPeopleGeneral.lfHealthLevel)
                                    , String.valueOf(mLFPeopleGeneral.lfFatLevel)
                                    , String.valueOf(mLFPeopleGeneral.lfWHR)
                                    , String.valueOf(mLFPeopleGeneral.lfHealthReport)
                                    , String.valueOf(mLFPeopleGeneral.scaleType)
                                    , String.valueOf(mLFPeopleGeneral.scaleName)
                                    , String.valueOf(impedance)
                                    , String.valueOf(mLFPeopleGeneral.impedance)
                                    , String.valueOf(mLFPeopleGeneral.lfWaist)
                                    , String.valueOf(mLFPeopleGeneral.lfHipLine)
                                    , String.valueOf(mLFPeopleGeneral.lfHeartRate));
                        }
                    }
                }
            }
        });
        // The listener above runs for each scan result until disConnected stops the scan.
        mUniversalBluetoothUtil4.scanLeDevice(true);
    }

    /**
     * Does nothing when no scanner exists. Clearing the field lets connect create a fresh scanner.
     */
    public void disConnected() {
        if (mUniversalBluetoothUtil4 != null) {
            mUniversalBluetoothUtil4.stopScanLeDevice();
            mUniversalBluetoothUtil4 = null;
        }
    }
}
