/*
 * Parses space-separated hex text from a Bluetooth LE scale, configured by the base-class flags
 * below, into weight and body-composition figures. parserReceiverData tells the device's two
 * packets apart by trimmed length. A 59-character packet (20 bytes) only updates weight and BMI in
 * fields. A 56-character packet (19 bytes) fills the other fields and then fires the callback. The
 * weight reported is therefore the one from the most recent 59-character packet, or 0 if none has
 * arrived. startParserRecData decodes a separate 20-byte layout and reports on the UI thread.
 * toWrite sends raw bytes to a given characteristic of the fff0 service.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.brivevia.devices.bt4.BLEDeviceNow;
import com.galdadex.library.DLog;

public class SDIC_Devices_4 extends BLEDeviceNow {
    /**
     * These fields are shared between the two packet types, so values persist from one packet to
     * the next.
     */
    float weightRec;
    int neizanglevel;
    float bmi;
    float zhifangRate;
    int bmr;
    int gugeRate;
    float jirouRate;
    float waterRate;
    int physicalAge;
    float dbzRate;
    private int mSex = 0;
    private int mAge = 25;
    private int mHeight = 175;
    private int mWaistline = 80;
    private int mHip = 90;
    private SDIC_Devices_4_Callback mSDIC_Devices_4_Callback;

    public SDIC_Devices_4(Activity activity, SDIC_Devices_4_Callback sdic_devices_4_Callback) {
        super(activity);
        mActivity = activity;
        mSDIC_Devices_4_Callback = sdic_devices_4_Callback;
    }

    private BleWriteCallback mBleWriteCallback2 = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int i, int i1, byte[] bytes1) {
            DLog.e(TAG, "onWriteSuccess");
        }

        @Override
        public void onWriteFailure(BleException e) {
            DLog.e(TAG, "onWriteFailure： " + e.getDescription());
        }
    };

    ///发送数据
    public void toWrite(byte[] bytes, String mServiceUUID) {
        // The write result is only logged through mBleWriteCallback2. Callers get no success or
        // failure signal.
        BleManager.getInstance().write(mBleDevice, returnUUID_SERVICE(), mServiceUUID, bytes, mBleWriteCallback2);
    }

    @Override
    public void connect(String bleDevices) {
        super.connect(bleDevices);
    }

    public void setParams(int sex, int age, int height, int waistline, int hip) {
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
    public boolean returnParserDataIsAddSpace() {
        return true;
    }

    @Override
    public boolean returnIsParserDataWithASCII() {
        return false;
    }

    @Override
    public void disConnected() {
        super.disConnected();
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // This callback is called without a null check, so it must be non-null.
        mSDIC_Devices_4_Callback.allDeviceState(state);
    }

    private String mStr_Packet1;
    private String mStr_Packet2;
    @Override
    public void parserReceiverData(String data) {
        DLog.e(TAG, "data: " + data);
        // The length is tested on the trimmed text, but the substring offsets below index the
        // untrimmed text, so they assume no leading whitespace.
        int len = data.trim().length();
        if (len == 59) {
            mStr_Packet1 = data;
            // In "XX XX ..." text, byte k sits at characters 3k to 3k+1, so 39 to 44 covers bytes
            // 13 and 14. Removing the space leaves 4 hex digits. For example, "07 D0" becomes
            // 0x07D0 = 2000, and 2000 / 100 = 20.0.
            String st = mStr_Packet1.substring(39, 44);
            String st1 = st.replace(" ", "");
            // Integer.valueOf with radix 16 throws NumberFormatException if the slice is not hex.
            int temp = Integer.valueOf(st1, 16);
            weightRec = temp / 100.0f;
            // Bytes 15 and 16 hold BMI in tenths. For example, 0x00F0 = 240 gives 24.0.
            String st2 = mStr_Packet1.substring(45, 50);
            String st3 = st2.replace(" ", "");
            int bmiTemp = Integer.valueOf(st3, 16);
            bmi = bmiTemp / 10.0f;
        }else if (len==56){
            mStr_Packet2 = data;
            // Only byte 2 is read here, as a single byte in tenths. For example, "C8" = 200 gives
            // 20.0.
            String st = mStr_Packet2.substring(6, 8);
            String st1 = st.replace(" ", "");
            Number t1 = Integer.valueOf(st1, 16);
            zhifangRate = t1.intValue()/10.0f;

            // Bytes 5 and 6 hold a whole-number value.
            String st2 = mStr_Packet2.substring(15, 20);
            String st3 = st2.replace(" ", "");
            Number t2 = Integer.valueOf(st3, 16);
            neizanglevel = t2.intValue();

            // Bytes 7 and 8, in tenths.
            String st4 = mStr_Packet2.substring(21, 26);
            String st5 = st4.replace(" ", "");
            Number t4 = Integer.valueOf(st5, 16);
            jirouRate = t4.intValue()/10.0f;

            // Bytes 9 and 10, read as a whole number.
            String st6 = mStr_Packet2.substring(27, 32);
            String st7 = st6.replace(" ", "");
            Number t7 = Integer.valueOf(st7, 16);
            bmr = t7.intValue();

            // Bytes 11 and 12, read as a whole number into an int field.
            String st8 = mStr_Packet2.substring(33, 38);
            String st9 = st8.replace(" ", "");
            Number t9 = Integer.valueOf(st9, 16);
            gugeRate = t9.intValue();

            // Bytes 13 and 14, in tenths.
            String sta = mStr_Packet2.substring(39, 44);
            String stb = sta.replace(" ", "");
            Number ta = Integer.valueOf(stb, 16);
            waterRate = ta.intValue()/10.0f;

            // Bytes 15 and 16, read as a whole number.
            String stc = mStr_Packet2.substring(45, 50);
            String std = stc.replace(" ", "");
            Number tc = Integer.valueOf(std, 16);
            physicalAge = tc.intValue();

            // Bytes 17 and 18, in tenths. The slice ends at character 56, the full length of this
            // packet.
            String ste = mStr_Packet2.substring(51, 56);
            String stf = ste.replace(" ", "");
            Number te = Integer.valueOf(stf, 16);
            dbzRate = te.intValue()/10.0f;

            DLog.e(TAG, "weightRec: " + weightRec);
            DLog.e(TAG, "bmi: " + bmi);
            DLog.e(TAG, "zhifangRate: " + zhifangRate);
            DLog.e(TAG, "neizanglevel: " + neizanglevel);
            DLog.e(TAG, "jirouRate: " + jirouRate);
            DLog.e(TAG, "bmr: " + bmr);
            DLog.e(TAG, "gugeRate: " + gugeRate);
            DLog.e(TAG, "waterRate: " + waterRate);
            DLog.e(TAG, "physicalAge: " + physicalAge);
            DLog.e(TAG, "dbzRate: " + dbzRate);
            // The callback runs on whatever thread delivered the data, not the UI thread. bmi and
            // dbzRate are only logged and are not passed to it.
            mSDIC_Devices_4_Callback.value(String.valueOf(weightRec), String.valueOf(zhifangRate), String.valueOf(waterRate),
                    String.valueOf(jirouRate), String.valueOf(gugeRate), String.valueOf(bmr), String.valueOf(neizanglevel),
                    String.valueOf(physicalAge));
        }

    }

    /**
     * Expects 20 tokens separated by single spaces. Any other count returns without reporting.
     */
    private void startParserRecData(String data) {
        //xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx
        String[] split = data.split(" ");
        if (split.length != 20) {
            return;
        }
        // Two-byte fields join their hex tokens high byte first. For example, "1B" + "58" gives
        // 0x1B58 = 7000, which becomes 70.0 after dividing by 100.
        String weight = split[2] + split[3];
        String fatPercentage = split[4] + split[5];//脂肪比  体脂率 体脂肪率
        String waterPercentage = split[8] + split[9];// 水份
        String musclePercentage = split[10] + split[11];// 肌肉  瘦肉
        String skeletonPercentage = split[12] + split[13];// 骨骼
        String caloriesPercentage = split[14] + split[15];// 卡路里（基础代谢率）
        // The visceral-fat value and body age are single bytes. The first is scaled by 10 and the
        // second is used as is.
        String visceralFatPercentage = split[16];// 内脏脂肪
        String bodyAgePercentage = split[17];// 人体年龄



        float weighValue = Integer.parseInt(weight, 16) / 100.0f;
        String weightRec = String.valueOf(weighValue);
        float fatPercentageValue = Integer.parseInt(fatPercentage, 16) / 10.0f;
        String fatRec = String.valueOf(fatPercentageValue);//脂肪比
        float waterPercentageValue = Integer.parseInt(waterPercentage, 16) / 10.0f;
        String water = String.valueOf(waterPercentageValue);//水份
        float musclePercentageValue = Integer.parseInt(musclePercentage, 16) / 10.0f;
        String muscle = String.valueOf(musclePercentageValue);// 肌肉
        float skeletonPercentageValue = Integer.parseInt(skeletonPercentage, 16) / 10.0f;
        String skeletonRec = String.valueOf(skeletonPercentageValue);// 骨骼
        int caloriesPercentageValue = Integer.parseInt(caloriesPercentage, 16);
        String calories = String.valueOf(caloriesPercentageValue);// 卡路里
        float visceralFatPercentageValue = Integer.parseInt(visceralFatPercentage, 16) / 10.0f;
        String visceralFat = String.valueOf(visceralFatPercentageValue);// 内脏脂肪
        int bodyAgePercentageValue = Integer.parseInt(bodyAgePercentage, 16);
        String bodyAge = String.valueOf(bodyAgePercentageValue);// 人体年龄


        // The result is posted to the UI thread, so the callback may touch views here. The local
        // weightRec shadows the field of the same name.
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mSDIC_Devices_4_Callback.value(
                                weightRec,//体重
                                fatRec,//脂肪率
                                water,//水分
                                muscle,//肌肉
                                skeletonRec,//骨骼
                                calories,//卡路里
                                visceralFat,// 内脏脂肪
                                bodyAge
                        );
                    }
                }
        );
    }

    public interface SDIC_Devices_4_Callback {
        void allDeviceState(int value);

        void value(String weight,// 体重
                   String fat,//脂肪
                   String water,//水份
                   String muscle,//肌肉
                   String skeleton,//骨骼
                   String calories,//热量
                   String visceralFat,//内脏脂肪
                   String bodyAge);
    }
}
