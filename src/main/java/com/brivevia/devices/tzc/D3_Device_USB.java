/*
 * Connects a USB serial device to two body-composition calculators and reports the results through
 * one listener. The HFUsbDevice base gets the product id, vendor id, serial number, baud rate and
 * permission action from the overrides here, and it hands connection status and received bytes
 * back through them. On status 2 a BODYFAT_D3 handler is created once and resumed on later
 * connections; every received byte block goes to it, and the public command methods forward to it.
 * startParserData_4 and startParserData_8 fill a library BhBodyComposition from age, height,
 * weight, sex and measured values, run the calculation, and turn its error code into either
 * onSuccessData_4/onSuccessData_8 or onErrorMSG. The same listener object is handed to BODYFAT_D3
 * and also kept for this class's own callbacks.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.besthealth.bhbodycompositionbia270.BhErrorType;
import com.besthealth.bhbodycompositionbia270.BhSex;
import com.besthealth.bhbodycompositiontwoarms.BhBodyComposition;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BODYFAT_D3;
import com.galdadex.library.DLog;

/**
 * Holds at most one BODYFAT_D3 handler per instance. onReceiverData and every command method are
 * null-guarded on it, so before the first status 2 they do nothing.
 */
public class D3_Device_USB extends HFUsbDevice {

    /**
     * Tag for every DLog call in this class. It is a non-final instance field, so changing it
     * affects only this instance's later log lines.
     */
    String TAG = "D3_Device_USB";

    /**
     * Extends BODYFAT_D3Callback so one listener object can go to the BODYFAT_D3 constructor and
     * also receive the connection and result calls made here. An implementation must therefore
     * supply every method BODYFAT_D3Callback declares as well as these.
     */
    public interface D3_Device_USB_CallBack extends BODYFAT_D3.BODYFAT_D3Callback {
        /**
         * Receives every status value reported to this device, not only 2. For status 2 it is
         * called after the handler has been created or resumed, so a listener reacting to 2 can
         * issue commands at once.
         */
        void onDeviceConnectionStatus(int status);

        /**
         * Success result of startParserData_8. The parameters follow the calculator's field names
         * in alphabetical order, and many share float or int, so an implementation must map them
         * by position: swapping two same-typed neighbours still compiles and silently mislabels
         * data. The EnCode arguments are read back from the fields set from E20K and E100K, and
         * everything else is read after the calculation.
         */
        void onSuccessData_8(int bhAerobic,
                             int bhAge,
                             int bhBadminton,
                             int bhBasketball,
                             int bhBicycle,
                             float bhBMI,
                             float bhBMIListMax,
                             float bhBMIListMin,
                             int bhBMR,
                             float bhBMRListMax,
                             float bhBMRListMin,
                             int bhBodyAge,
                             float bhBodyFatFreeMassKg,
                             float bhBodyFatFreeMassKgListMax,
                             float bhBodyFatFreeMassKgListMin,
                             float bhBodyFatKg,
                             float bhBodyFatKgCon,
                             float bhBodyFatKgLeftArm,
                             float bhBodyFatKgLeftLeg,
                             float bhBodyFatKgListMax,
                             float bhBodyFatKgListMin,
                             float bhBodyFatKgRightArm,
                             float bhBodyFatKgRightLeg,
                             float bhBodyFatKgTrunk,
                             float bhBodyFatRate,
                             float bhBodyFatRateLeftArm,
                             float bhBodyFatRateLeftLeg,
                             float bhBodyFatRateListMax,
                             float bhBodyFatRateListMin,
                             float bhBodyFatRateRightArm,
                             float bhBodyFatRateRightLeg,
                             float bhBodyFatRateTrunk,
                             float bhBodyFatSubCutKg,
                             float bhBodyFatSubCutRate,
                             float bhBodyFatSubCutRateListMax,
                             float bhBodyFatSubCutRateListMin,
                             int bhBodyScore,
                             int bhBodyType,
                             float bhBoneKg,
                             float bhBoneKgListMax,
                             float bhBoneKgListMin,
                             float bhCellMassKg,
                             float bhCellMassKgListMax,
                             float bhCellMassKgListMin,
                             int bhDCI,
                             int bhFootball,
                             int bhGateBall,
                             int bhGolf,
                             float bhHeightCm,
                             float bhIdealWeightKg,
                             int bhJogging,
                             float bhMineralKg,
                             float bhMineralKgListMax,
                             float bhMineralKgListMin,
                             int bhMountainClimbing,
                             float bhMuscleKg,
                             float bhMuscleKgCon,
                             float bhMuscleKgLeftArm,
                             float bhMuscleKgLeftLeg,
                             float bhMuscleKgListMax,
                             float bhMuscleKgListMin,
                             float bhMuscleKgRightArm,
                             float bhMuscleKgRightLeg,
                             float bhMuscleKgTrunk,
                             float bhMuscleRate,
                             float bhObesity,
                             float bhObesityListMax,
                             float bhObesityListMin,
                             int bhOrientalFencing,
                             float bhProteinKg,
                             float bhProteinKgListMax,
                             float bhProteinKgListMin,
                             int bhRacketBall,
                             int bhRopeJumping,
                             int bhSex,
                             float bhSkeletalMuscleKg,
                             float bhSkeletalMuscleKgListMax,
                             float bhSkeletalMuscleKgListMin,
                             int bhSquash,
                             int bhSwim,
                             int bhTableTennis,
                             int bhTaekwondo,
                             int bhTennis,
                             int bhVFAL,
                             float bhVFALListMax,
                             float bhVFALListMin,
                             int bhWalking,
                             float bhWaterECWKg,
                             float bhWaterECWKgListMax,
                             float bhWaterECWKgListMin,
                             float bhWaterICWKg,
                             float bhWaterICWKgListMax,
                             float bhWaterICWKgListMin,
                             float bhWaterKg,
                             float bhWaterKgListMax,
                             float bhWaterKgListMin,
                             float bhWeightKg,
                             float bhWeightKgCon,
                             float bhWeightKgListMax,
                             float bhWeightKgListMin,
                             float bhWHR,
                             float bhWHRListMax,
                             float bhWHRListMin,
                             float bhZ100KhzLeftArmDeCode,
                             long bhZ100KhzLeftArmEnCode,
                             float bhZ100KhzLeftLegDeCode,
                             long bhZ100KhzLeftLegEnCode,
                             float bhZ100KhzRightArmDeCode,
                             long bhZ100KhzRightArmEnCode,
                             float bhZ100KhzRightLegDeCode,
                             long bhZ100KhzRightLegEnCode,
                             float bhZ100KhzTrunkDeCode,
                             long bhZ100KhzTrunkEnCode,
                             float bhZ20KhzLeftArmDeCode,
                             long bhZ20KhzLeftArmEnCode,
                             float bhZ20KhzLeftLegDeCode,
                             long bhZ20KhzLeftLegEnCode,
                             float bhZ20KhzRightArmDeCode,
                             long bhZ20KhzRightArmEnCode,
                             float bhZ20KhzRightLegDeCode,
                             long bhZ20KhzRightLegEnCode,
                             float bhZ20KhzTrunkDeCode,
                             long bhZ20KhzTrunkEnCode);

        /**
         * Success result of startParserData_4. The first five parameters are aerobic, then the
         * age, height, sex and weight read back from the calculator object; the rest follow the
         * calculator's field names alphabetically. bhExercisePrescription always arrives as 0 from
         * this class, and bhSex carries the BhSex ordinal set there, not the caller's raw sex
         * value.
         */
        void onSuccessData_4(
                int bhAerobic,
                int bhAge,
                float bhHeightCm,
                int bhSex,
                float bhWeightKg,
                int bhBadminton,
                int bhBasketball,
                int bhBicycle,
                float bhBMI,
                int bhBMILevel,
                float bhBMIListNormalOrOver,
                float bhBMIListOverOrObese,
                float bhBMIListUnderOrNormal,
                int bhBMR,
                int bhBMRLevel,
                int bhBMRListUnderOrStandard,
                int bhBodyAge,
                float bhBodyFatFreeMassKg,
                float bhBodyFatKg,
                float bhBodyFatRate,
                int bhBodyFatRateLevel,
                float bhBodyFatRateListOverFatOrObese,
                float bhBodyFatRateListStandardMinusOrStandardPlus,
                float bhBodyFatRateListStandardPlusOrOverFat,
                float bhBodyFatRateListUnderFatOrStandardMinus,
                float bhBodyFatSubCutKg,
                float bhBodyFatSubCutRate,
                int bhBodyFatSubCutRateLevel,
                float bhBodyFatSubCutRateListStandardOrOver,
                float bhBodyFatSubCutRateListUnderOrStandard,
                int bhBodyScore,
                int bhBodyType,
                float bhBoneKg,
                int bhBoneKgLevel,
                float bhBoneKgListStandardOrExcellent,
                float bhBoneKgListUnderOrStandard,
                int bhExercisePrescription,
                int bhFootball,
                int bhGateBall,
                int bhGolf,
                float bhIdealWeightKg,
                int bhJogging,
                int bhMountainClimbing,
                float bhMuscleKg,
                int bhMuscleKgLevel,
                float bhMuscleKgListStandardOrExcellent,
                float bhMuscleKgListUnderOrStandard,
                float bhMuscleRate,
                int bhOrientalFencing,
                int bhPeopleType,
                float bhProteinRate,
                int bhProteinRateLevel,
                float bhProteinRateListStandardOrExcellent,
                float bhProteinRateListUnderOrStandard,
                int bhRacketBall,
                int bhRopeJumping,
                float bhSkeletalMuscleKg,
                int bhSkeletalMuscleKgLevel,
                float bhSkeletalMuscleKgListStandardOrExcellent,
                float bhSkeletalMuscleKgListUnderOrStandard,
                int bhSquash,
                int bhSwim,
                int bhTableTennis,
                int bhTaekwondo,
                int bhTennis,
                int bhVFAL,
                int bhVFALLevel,
                int bhVFALListAlertOrDanger,
                int bhVFALListStandardOrAlert,
                int bhWalking,
                float bhWaterRate,
                int bhWaterRateLevel,
                float bhWaterRateListStandardOrExcellent,
                float bhWaterRateListUnderOrStandard,
                float bhZTwoArmsDeCode,
                float bhZTwoArmsEnCode);

        /**
         * Carries only a text message built by the parsers below, sometimes with the offending
         * value appended. The BhErrorType itself is not passed, so a listener can tell error kinds
         * apart only by the text.
         */
        void onErrorMSG(String msg);
    }

    /**
     * The listener may be null, and every callback use in this class checks it first. No handler
     * is built here; that waits for the first status 2.
     */
    public D3_Device_USB(Activity activity, D3_Device_USB_CallBack mBODYFAT_D3Callback) {
        // The Activity goes only to the base class; this class keeps no field for it.
        super(activity);
        // The same object is later given to the BODYFAT_D3 constructor. Reassigning this field
        // after the first connection therefore changes only the calls made from this class, not
        // the handler's listener.
        this.mBODYFAT_D3Callback = mBODYFAT_D3Callback;
    }

    /**
     * Supplies the base class with the action string for this device's USB permission request. It
     * is a constant literal, so every instance returns the same value.
     */
    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission.D3_Device_USB";
    }

    /**
     * Product id reported by onDeviceProductId. It is public and non-final, so a caller may change
     * it, and the getter returns the new value from then on.
     */
    public int sDeviceProductId = 29987;

    /**
     * Vendor id reported by onDeviceVendorId, under the same mutability rule as the product id.
     */
    public int sDeviceVendorId = 6790;

    /**
     * Returned unchanged by onSerialNumber. It starts null and nothing in this class assigns it.
     */
    public String mSerialNumber = null;

    /**
     * Protocol handler. It is null until the first status 2 and never reset to null in this class,
     * so once created it survives disconnects and is resumed with toContinue.
     */
    BODYFAT_D3 mBODYFAT_D3;
    /**
     * Listener shared with BODYFAT_D3 and used by both parsers; it may be null.
     */
    D3_Device_USB_CallBack mBODYFAT_D3Callback;

    @Override
    public void connect() {
        // Adds nothing to the base connect; the handler is created only once status 2 arrives.
        super.connect();
    }

    @Override
    public void disConnected(boolean onUser) {
        // Only delegates. mBODYFAT_D3 is kept, so the next status 2 resumes the same handler
        // instead of building a new one.
        super.disConnected(onUser);
    }

    @Override
    public void onReceiverData(byte[] buffer, int len) {
        // Each byte block from the port goes to the handler along with its length, both unchanged.
        // Before the first status 2 the handler is null and the bytes are dropped.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.toAdd(buffer, len);
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        // 2: USB 串口已连接
        if (status == 2) {
            // On the first connection, build the handler with the shared listener and this device,
            // then start it. toStart runs only once per instance; every later status 2 takes the
            // toContinue branch on the same handler.
            if (mBODYFAT_D3 == null) {
                mBODYFAT_D3 = new BODYFAT_D3(mBODYFAT_D3Callback, this);
                mBODYFAT_D3.toStart();
            } else mBODYFAT_D3.toContinue();
        }
        // Forwarding happens after the handler branch, so when a listener sees 2 the handler
        // already exists and the command methods below are live. All other status values are
        // forwarded without touching the handler.
        if (mBODYFAT_D3Callback != null)
            mBODYFAT_D3Callback.onDeviceConnectionStatus(status);
    }

    public void sendRestCMD() {
        // This and each command method below forward a single call to the handler and return. Each
        // is a silent no-op before the first status 2, so the caller gets no sign that nothing was
        // sent.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.sendRestCMD();
    }

    public void debugBodyFat_4() {
        // Debug trigger for the four-pole path, forwarded only when the handler exists.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.debugBodyFat_4();
    }

    public void debugBodyFat_8() {
        // Debug trigger for the eight-pole path, under the same null rule.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.debugBodyFat_8();
    }

    public void debugWeight() {
        // Forwards debugWeight under the same null guard.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.debugWeight();
    }

    public void measureWeight() {
        // Forwards measureWeight; before the first status 2 the request is dropped.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.measureWeight();
    }

    public void debugHeight() {
        // Forwards debugHeight under the same null guard.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.debugHeight();
    }

    public void changeFourPole() {
        // Switches the handler to four-pole mode. The mode lives in the handler; this class keeps
        // no mode flag of its own.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.changeFourPole();
    }

    public void changeEightPole() {
        // Eight-pole counterpart of changeFourPole, with the same null guard.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.changeEightPole();
    }

    public void selectHeight() {
        // Forwards selectHeight under the same null guard.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.selectHeight();
    }

    public void measureBodyfat() {
        // Forwards measureBodyfat. Nothing in this class calls startParserData_4 or
        // startParserData_8 in response.
        if (mBODYFAT_D3 != null) mBODYFAT_D3.measureBodyfat();
    }

    @Override
    public int onDeviceProductId() {
        // Reads the field on each call, so a change to sDeviceProductId shows on the next call.
        return sDeviceProductId;
    }

    @Override
    public int onDeviceVendorId() {
        // Reads sDeviceVendorId on each call, like the product id getter.
        return sDeviceVendorId;
    }

    @Override
    public String onSerialNumber() {
        // Returns mSerialNumber as is, null included.
        return mSerialNumber;
    }

    @Override
    public int onBaudRate() {
        // Fixed serial rate. The device side must use the same rate, or the handler receives
        // garbled bytes.
        return 115200;
    }

    // 四极（双手）体脂数据处理
    public void startParserData_4(int age, float height, float weight, int sex, float r) {
        // A new calculator object is made per call, so nothing from an earlier measurement carries
        // over. Its fields are inputs before getBodyComposition and outputs after it.
        final BhBodyComposition mBhBodyComposition = new BhBodyComposition();
        // Age, height and weight are copied without range checks; the calculator's error code is
        // the only validation on this path.
        mBhBodyComposition.bhAge = age;
        mBhBodyComposition.bhHeightCm = height;
        mBhBodyComposition.bhWeightKg = weight;
//			0  男
//			1  女
        if (sex == 0) {
            // Sex 0 maps to MALE; any other value (1, 7 or -1) maps to FEMALE, so the calculator
            // only ever sees one of those two BhSex ordinals from here.
            mBhBodyComposition.bhSex = BhSex.MALE.ordinal();
        } else {
            mBhBodyComposition.bhSex = BhSex.FEMALE.ordinal();
        }
        // Logs the raw r before it is stored, so the input shows in the log even when the
        // calculation fails.
        DLog.e(TAG, "阻抗: " + r);
        // r is the only measured input on this path; none of the per-limb impedance fields are set
        // here.
        mBhBodyComposition.bhZTwoArmsEnCode = r;

        // getBodyComposition runs the calculation and returns an int used directly as an index
        // into BhErrorType.values(). A code outside that array throws
        // ArrayIndexOutOfBoundsException instead of reaching the default branch. For example, a
        // return equal to NONE's ordinal selects the success branch.
        final BhErrorType mBhErrorType = BhErrorType.values()[mBhBodyComposition.getBodyComposition()];
        DLog.e(TAG, "错误信息：" + mBhErrorType);
        // The SDK version is logged on every calculation, next to the error type.
        DLog.e(TAG, mBhBodyComposition.getSDKVersion());

        // At most one listener call is made per outcome: onSuccessData_4 for NONE and onErrorMSG
        // for every other value, default included. With a null listener the outcome shows only in
        // the log lines above.
        switch (mBhErrorType) {
            case NONE:
                // Every argument is read after getBodyComposition. Even age, height, sex and
                // weight come back from the object rather than from the method parameters.
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onSuccessData_4(
                            mBhBodyComposition.bhAerobic,
                            mBhBodyComposition.bhAge,
                            mBhBodyComposition.bhHeightCm,
                            mBhBodyComposition.bhSex,
                            mBhBodyComposition.bhWeightKg,
                            mBhBodyComposition.bhBadminton,
                            mBhBodyComposition.bhBasketball,
                            mBhBodyComposition.bhBicycle,
                            mBhBodyComposition.bhBMI,
                            mBhBodyComposition.bhBMILevel,       //BMI标准等级
                            mBhBodyComposition.bhBMIListNormalOrOver,//BMI标准信息标准值或超重值
                            mBhBodyComposition.bhBMIListOverOrObese,//BMI标准信息超重值或肥胖值
                            mBhBodyComposition.bhBMIListUnderOrNormal,//BMI标准信息偏瘦或正常值
                            mBhBodyComposition.bhBMR,              //基础代谢（kcal）
                            mBhBodyComposition.bhBMRLevel,      //BMR标准等级
                            mBhBodyComposition.bhBMRListUnderOrStandard,//BMR标准信息偏低或标准值
                            mBhBodyComposition.bhBodyAge,//身体年龄
                            mBhBodyComposition.bhBodyFatFreeMassKg,//非脂肪量(kg)
                            mBhBodyComposition.bhBodyFatKg,      //脂肪量(kg)
                            mBhBodyComposition.bhBodyFatRate,             //体脂率(%)
                            mBhBodyComposition.bhBodyFatRateLevel,           //体脂肪标准等级
                            mBhBodyComposition.bhBodyFatRateListOverFatOrObese,//体脂肪标准信息超重或肥胖值
                            mBhBodyComposition.bhBodyFatRateListStandardMinusOrStandardPlus,//体脂肪标准信息标准值(-)或标准值(+)
                            mBhBodyComposition.bhBodyFatRateListStandardPlusOrOverFat,//体脂肪标准信息标准值(+)或超重值
                            mBhBodyComposition.bhBodyFatRateListUnderFatOrStandardMinus,//体脂肪标准信息偏瘦或标准值(-)
                            mBhBodyComposition.bhBodyFatSubCutKg,    //皮下脂肪量（kg）
                            mBhBodyComposition.bhBodyFatSubCutRate,      //皮下脂肪率(%)
                            mBhBodyComposition.bhBodyFatSubCutRateLevel,//皮下脂肪率标准等级
                            mBhBodyComposition.bhBodyFatSubCutRateListStandardOrOver,//皮下脂肪率标准或过剩
                            mBhBodyComposition.bhBodyFatSubCutRateListUnderOrStandard,//皮下脂肪率不足或标准
                            mBhBodyComposition.bhBodyScore,//身体情况得分
                            mBhBodyComposition.bhBodyType,//体型
                            mBhBodyComposition.bhBoneKg,      //骨量（kg）
                            mBhBodyComposition.bhBoneKgLevel,//骨量标准等级
                            mBhBodyComposition.bhBoneKgListStandardOrExcellent,//骨量标准或优良
                            mBhBodyComposition.bhBoneKgListUnderOrStandard,//骨量不足或标准
                            0,//运动处方
                            mBhBodyComposition.bhFootball,
                            mBhBodyComposition.bhGateBall,
                            mBhBodyComposition.bhGolf,
                            mBhBodyComposition.bhIdealWeightKg,          //标准体重
                            mBhBodyComposition.bhJogging,
                            mBhBodyComposition.bhMountainClimbing,
                            mBhBodyComposition.bhMuscleKg,                     //身体总肌肉量
                            mBhBodyComposition.bhMuscleKgLevel,          //身体总肌肉量标准等级
                            mBhBodyComposition.bhMuscleKgListStandardOrExcellent,//身体总肌肉量标准或优良
                            mBhBodyComposition.bhMuscleKgListUnderOrStandard,//身体总肌肉量不足或标准
                            mBhBodyComposition.bhMuscleRate,  //肌肉率
                            mBhBodyComposition.bhOrientalFencing,
                            mBhBodyComposition.bhPeopleType,
                            mBhBodyComposition.bhProteinRate,               //蛋白质率
                            mBhBodyComposition.bhProteinRateLevel,           //蛋白质率标准等级
                            mBhBodyComposition.bhProteinRateListStandardOrExcellent,//蛋白质率标准或优良
                            mBhBodyComposition.bhProteinRateListUnderOrStandard,//蛋白质率不足或标准
                            mBhBodyComposition.bhRacketBall,
                            mBhBodyComposition.bhRopeJumping,
                            mBhBodyComposition.bhSkeletalMuscleKg,               //骨骼肌量（kg）
                            mBhBodyComposition.bhSkeletalMuscleKgLevel,     //骨骼肌量标准等级
                            mBhBodyComposition.bhSkeletalMuscleKgListStandardOrExcellent,//骨骼肌量标准或优良
                            mBhBodyComposition.bhSkeletalMuscleKgListUnderOrStandard,//骨骼肌量不足或标准
                            mBhBodyComposition.bhSquash,
                            mBhBodyComposition.bhSwim,
                            mBhBodyComposition.bhTableTennis,
                            mBhBodyComposition.bhTaekwondo,
                            mBhBodyComposition.bhTennis,
                            mBhBodyComposition.bhVFAL,        //内脏脂肪等级
                            mBhBodyComposition.bhVFALLevel,//内脏脂肪等级标准等级
                            mBhBodyComposition.bhVFALListAlertOrDanger,//内脏脂肪等级警戒或危险
                            mBhBodyComposition.bhVFALListStandardOrAlert, //内脏脂肪等级标准或警戒
                            mBhBodyComposition.bhWalking,
                            mBhBodyComposition.bhWaterRate,         //水分率
                            mBhBodyComposition.bhWaterRateLevel,  //水分率标准等级
                            mBhBodyComposition.bhWaterRateListStandardOrExcellent,//水分率标准或优良
                            mBhBodyComposition.bhWaterRateListUnderOrStandard, //水分率不足或标准
                            mBhBodyComposition.bhZTwoArmsDeCode,
                            mBhBodyComposition.bhZTwoArmsEnCode
                    );
                break;
            // This branch and those for age, sex, weight and people type append the current field
            // by string concatenation. For example, bhHeightCm 85.0 ends the message with
            // "當前值85.0".
            case HEIGHT:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("HEIGHT 錯誤,範圍90~220,當前值" + mBhBodyComposition.bhHeightCm);
                break;
            case PEOPLE_TYPE:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("PEOPLE_TYPE 錯誤,範圍0~1" + mBhBodyComposition.bhPeopleType);
                break;
            case AGE:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("AGE 錯誤類型,範圍6~99,當前值" + mBhBodyComposition.bhAge);
                break;
            case SEX:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("SEX 錯誤類型,範圍0~1,當前值" + mBhBodyComposition.bhSex);
                break;
            case WEIGHT:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("WEIGHT 錯誤,範圍10.0~200.0,當前值" + mBhBodyComposition.bhWeightKg);
                break;
            // The limb, trunk, left-body and two-leg branches send fixed text only.
            case IMPEDANCE_LEFT_ARM:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("左手阻抗有误 ,範圍100~600,當前值: ");
                break;
            case IMPEDANCE_LEFT_BODY:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("左側全身阻抗有误 ,範圍200~1200,當前值: ");
                break;
            case IMPEDANCE_LEFT_LEG:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("左腳阻抗有误 ,範圍100~600,當前值: ");
                break;
            case IMPEDANCE_RIGHT_ARM:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("右手阻抗有误 ,範圍100~600,當前值: ");
                break;
            case IMPEDANCE_RIGHT_LEG:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("右腳阻抗有误 ,範圍100~600,當前值: ");
                break;
            case IMPEDANCE_TRUNK:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("軀幹阻抗有误,範圍10~100,當前值: ");
                break;
            // Appends bhZTwoArmsDeCode, the value read back after the calculation, not r itself.
            case IMPEDANCE_TWO_ARMS:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("雙手阻抗錯誤,範圍200~1200,當前值: " + mBhBodyComposition.bhZTwoArmsDeCode);
                break;
            case IMPEDANCE_TWO_LEGS:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("雙腳阻抗錯誤,範圍200~1200,當前值: ");
                break;

            // Any error type not listed above, such as a constant added to the enum later, gets
            // the generic message.
            default:
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("未知错误!!!!!!!!!!!!!!!!");
                break;
        }
    }

    // 八极体脂数据处理
    public void startParserData_8(int age, float height, float weight, int sex, int[] E20K, int[] E100K) {
        // Written fully qualified because the two-arms BhBodyComposition already holds that simple
        // name through the import. A fresh object is made per call, as on the four-pole path.
        final com.besthealth.bhbodycompositionbia270.BhBodyComposition mBhBodyComposition = new com.besthealth.bhbodycompositionbia270.BhBodyComposition();
        // Inputs are copied as in the four-pole path, without range checks.
        mBhBodyComposition.bhAge = age;
        mBhBodyComposition.bhHeightCm = height;
        mBhBodyComposition.bhWeightKg = weight;
//			0  男
//			1  女
        if (sex == 0) {
            // Same mapping as the four-pole path: 0 gives MALE and anything else gives FEMALE.
            mBhBodyComposition.bhSex = BhSex.MALE.ordinal();
        } else {
            mBhBodyComposition.bhSex = BhSex.FEMALE.ordinal();
        }
        // E20K must hold at least five values, in the order right arm, left arm, trunk, right leg,
        // left leg. A shorter array throws ArrayIndexOutOfBoundsException before any callback, and
        // extra elements are ignored. For example, {a, b, c, d, e} puts c into the trunk field.
        mBhBodyComposition.bhZ20KhzRightArmEnCode = E20K[0];
        mBhBodyComposition.bhZ20KhzLeftArmEnCode = E20K[1];
        mBhBodyComposition.bhZ20KhzTrunkEnCode = E20K[2];
        mBhBodyComposition.bhZ20KhzRightLegEnCode = E20K[3];
        mBhBodyComposition.bhZ20KhzLeftLegEnCode = E20K[4];

        // E100K uses the same five-slot order. The onSuccessData_8 parameters list each left
        // segment before the right one, unlike this array.
        mBhBodyComposition.bhZ100KhzRightArmEnCode = E100K[0];
        mBhBodyComposition.bhZ100KhzLeftArmEnCode = E100K[1];
        mBhBodyComposition.bhZ100KhzTrunkEnCode = E100K[2];
        mBhBodyComposition.bhZ100KhzRightLegEnCode = E100K[3];
        mBhBodyComposition.bhZ100KhzLeftLegEnCode = E100K[4];

        // Same index lookup as the four-pole path, so an out-of-range code throws rather than
        // reaching default.
        final BhErrorType mBhErrorType = BhErrorType.values()[mBhBodyComposition.getBodyComposition()];
        DLog.e(TAG, "错误信息：" + mBhErrorType);
        DLog.e(TAG, mBhBodyComposition.getSDKVersion());

        // Unlike the four-pole switch, each error branch here logs its message before forwarding
        // it. PEOPLE_TYPE, IMPEDANCE_TWO_ARMS, IMPEDANCE_TWO_LEGS and IMPEDANCE_LEFT_BODY have no
        // case here and fall to default.
        switch (mBhErrorType) {
            case NONE:
                // Every argument is read from the calculator after getBodyComposition, in the
                // alphabetical order onSuccessData_8 declares.
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onSuccessData_8(
                            mBhBodyComposition.bhAerobic,
                            mBhBodyComposition.bhAge,
                            mBhBodyComposition.bhBadminton,
                            mBhBodyComposition.bhBasketball,
                            mBhBodyComposition.bhBicycle,
                            mBhBodyComposition.bhBMI,
                            mBhBodyComposition.bhBMIListMax,
                            mBhBodyComposition.bhBMIListMin,
                            mBhBodyComposition.bhBMR,
                            mBhBodyComposition.bhBMRListMax,
                            mBhBodyComposition.bhBMRListMin,
                            mBhBodyComposition.bhBodyAge,
                            mBhBodyComposition.bhBodyFatFreeMassKg,
                            mBhBodyComposition.bhBodyFatFreeMassKgListMax,
                            mBhBodyComposition.bhBodyFatFreeMassKgListMin,
                            mBhBodyComposition.bhBodyFatKg,
                            mBhBodyComposition.bhBodyFatKgCon,
                            mBhBodyComposition.bhBodyFatKgLeftArm,
                            mBhBodyComposition.bhBodyFatKgLeftLeg,
                            mBhBodyComposition.bhBodyFatKgListMax,
                            mBhBodyComposition.bhBodyFatKgListMin,
                            mBhBodyComposition.bhBodyFatKgRightArm,
                            mBhBodyComposition.bhBodyFatKgRightLeg,
                            mBhBodyComposition.bhBodyFatKgTrunk,
                            mBhBodyComposition.bhBodyFatRate,
                            mBhBodyComposition.bhBodyFatRateLeftArm,
                            mBhBodyComposition.bhBodyFatRateLeftLeg,
                            mBhBodyComposition.bhBodyFatRateListMax,
                            mBhBodyComposition.bhBodyFatRateListMin,
                            mBhBodyComposition.bhBodyFatRateRightArm,
                            mBhBodyComposition.bhBodyFatRateRightLeg,
                            mBhBodyComposition.bhBodyFatRateTrunk,
                            mBhBodyComposition.bhBodyFatSubCutKg,//皮下脂肪量
                            mBhBodyComposition.bhBodyFatSubCutRate,//皮下脂肪率
                            mBhBodyComposition.bhBodyFatSubCutRateListMax,
                            mBhBodyComposition.bhBodyFatSubCutRateListMin,
                            mBhBodyComposition.bhBodyScore,
                            mBhBodyComposition.bhBodyType,
                            mBhBodyComposition.bhBoneKg,
                            mBhBodyComposition.bhBoneKgListMax,
                            mBhBodyComposition.bhBoneKgListMin,
                            mBhBodyComposition.bhCellMassKg,
                            mBhBodyComposition.bhCellMassKgListMax,
                            mBhBodyComposition.bhCellMassKgListMin,
                            mBhBodyComposition.bhDCI,
                            mBhBodyComposition.bhFootball,
                            mBhBodyComposition.bhGateBall,
                            mBhBodyComposition.bhGolf,
                            mBhBodyComposition.bhHeightCm,
                            mBhBodyComposition.bhIdealWeightKg,
                            mBhBodyComposition.bhJogging,
                            mBhBodyComposition.bhMineralKg,
                            mBhBodyComposition.bhMineralKgListMax,
                            mBhBodyComposition.bhMineralKgListMin,
                            mBhBodyComposition.bhMountainClimbing,
                            mBhBodyComposition.bhMuscleKg,
                            mBhBodyComposition.bhMuscleKgCon,
                            mBhBodyComposition.bhMuscleKgLeftArm,
                            mBhBodyComposition.bhMuscleKgLeftLeg,
                            mBhBodyComposition.bhMuscleKgListMax,
                            mBhBodyComposition.bhMuscleKgListMin,
                            mBhBodyComposition.bhMuscleKgRightArm,
                            mBhBodyComposition.bhMuscleKgRightLeg,
                            mBhBodyComposition.bhMuscleKgTrunk,
                            mBhBodyComposition.bhMuscleRate,
                            mBhBodyComposition.bhObesity,
                            mBhBodyComposition.bhObesityListMax,
                            mBhBodyComposition.bhObesityListMin,
                            mBhBodyComposition.bhOrientalFencing,
                            mBhBodyComposition.bhProteinKg,
                            mBhBodyComposition.bhProteinKgListMax,
                            mBhBodyComposition.bhProteinKgListMin,
                            mBhBodyComposition.bhRacketBall,
                            mBhBodyComposition.bhRopeJumping,
                            mBhBodyComposition.bhSex,
                            mBhBodyComposition.bhSkeletalMuscleKg,
                            mBhBodyComposition.bhSkeletalMuscleKgListMax,
                            mBhBodyComposition.bhSkeletalMuscleKgListMin,
                            mBhBodyComposition.bhSquash,
                            mBhBodyComposition.bhSwim,
                            mBhBodyComposition.bhTableTennis,
                            mBhBodyComposition.bhTaekwondo,
                            mBhBodyComposition.bhTennis,
                            mBhBodyComposition.bhVFAL,
                            mBhBodyComposition.bhVFALListMax,
                            mBhBodyComposition.bhVFALListMin,
                            mBhBodyComposition.bhWalking,
                            mBhBodyComposition.bhWaterECWKg,
                            mBhBodyComposition.bhWaterECWKgListMax,
                            mBhBodyComposition.bhWaterECWKgListMin,
                            mBhBodyComposition.bhWaterICWKg,
                            mBhBodyComposition.bhWaterICWKgListMax,
                            mBhBodyComposition.bhWaterICWKgListMin,
                            mBhBodyComposition.bhWaterKg,
                            mBhBodyComposition.bhWaterKgListMax,
                            mBhBodyComposition.bhWaterKgListMin,
                            mBhBodyComposition.bhWeightKg,
                            mBhBodyComposition.bhWeightKgCon,
                            mBhBodyComposition.bhWeightKgListMax,
                            mBhBodyComposition.bhWeightKgListMin,
                            mBhBodyComposition.bhWHR,
                            mBhBodyComposition.bhWHRListMax,
                            mBhBodyComposition.bhWHRListMin,
                            mBhBodyComposition.bhZ100KhzLeftArmDeCode,
                            mBhBodyComposition.bhZ100KhzLeftArmEnCode,
                            mBhBodyComposition.bhZ100KhzLeftLegDeCode,
                            mBhBodyComposition.bhZ100KhzLeftLegEnCode,
                            mBhBodyComposition.bhZ100KhzRightArmDeCode,
                            mBhBodyComposition.bhZ100KhzRightArmEnCode,
                            mBhBodyComposition.bhZ100KhzRightLegDeCode,
                            mBhBodyComposition.bhZ100KhzRightLegEnCode,
                            mBhBodyComposition.bhZ100KhzTrunkDeCode,
                            mBhBodyComposition.bhZ100KhzTrunkEnCode,
                            mBhBodyComposition.bhZ20KhzLeftArmDeCode,
                            mBhBodyComposition.bhZ20KhzLeftArmEnCode,
                            mBhBodyComposition.bhZ20KhzLeftLegDeCode,
                            mBhBodyComposition.bhZ20KhzLeftLegEnCode,
                            mBhBodyComposition.bhZ20KhzRightArmDeCode,
                            mBhBodyComposition.bhZ20KhzRightArmEnCode,
                            mBhBodyComposition.bhZ20KhzRightLegDeCode,
                            mBhBodyComposition.bhZ20KhzRightLegEnCode,
                            mBhBodyComposition.bhZ20KhzTrunkDeCode,
                            mBhBodyComposition.bhZ20KhzTrunkEnCode
                    );
                break;
            case AGE:
                // Logging comes before the null check, so the error is recorded even with no
                // listener. The text is written twice, so editing one copy alone makes the log and
                // the listener disagree.
                DLog.e(TAG, "AGE 錯誤類型,範圍6~99,當前值" + mBhBodyComposition.bhAge);
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("AGE 錯誤類型,範圍6~99,當前值" + mBhBodyComposition.bhAge);
                break;
            case HEIGHT:
                DLog.e(TAG, "HEIGHT 錯誤,範圍90~220,當前值" + mBhBodyComposition.bhHeightCm);
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("HEIGHT 錯誤,範圍90~220,當前值" + mBhBodyComposition.bhHeightCm);
                break;
            case SEX:
                DLog.e(TAG, "SEX 錯誤類型,範圍0~1,當前值" + mBhBodyComposition.bhSex);
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("SEX 錯誤類型,範圍0~1,當前值" + mBhBodyComposition.bhSex);
                break;
            case WEIGHT:
                DLog.e(TAG, "WEIGHT 錯誤,範圍10.0~200.0,當前值" + mBhBodyComposition.bhWeightKg);
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("WEIGHT 錯誤,範圍10.0~200.0,當前值" + mBhBodyComposition.bhWeightKg);
                break;
            case IMPEDANCE_LEFT_ARM:
                // The impedance branches send fixed text with no value appended, and all five
                // segments report the same range text.
                DLog.e(TAG, "左手阻抗錯誤,範圍200~1200,當前值");
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("左手阻抗錯誤,範圍200~1200,當前值");
                break;
            case IMPEDANCE_LEFT_LEG:
                DLog.e(TAG, "左脚阻抗錯誤,範圍200~1200,當前值");
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("左脚阻抗錯誤,範圍200~1200,當前值");
                break;
            case IMPEDANCE_RIGHT_ARM:
                DLog.e(TAG, "右手阻抗錯誤,範圍200~1200,當前值");
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("右手阻抗錯誤,範圍200~1200,當前值");
                break;
            case IMPEDANCE_RIGHT_LEG:
                DLog.e(TAG, "右脚阻抗錯誤,範圍200~1200,當前值");
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("右脚阻抗錯誤,範圍200~1200,當前值");
                break;
            case IMPEDANCE_TRUNK:
                DLog.e(TAG, "躯干阻抗錯誤,範圍200~1200,當前值");
                if (mBODYFAT_D3Callback != null)
                    mBODYFAT_D3Callback.onErrorMSG("躯干阻抗錯誤,範圍200~1200,當前值");
                break;
            default:
                // Only logs; neither onSuccessData_8 nor onErrorMSG is called, so a listener
                // waiting for a result hears nothing for these error types.
                DLog.e(TAG, "default");
        }
    }


}
