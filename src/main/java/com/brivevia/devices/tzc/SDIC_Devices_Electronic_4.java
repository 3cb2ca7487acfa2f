/*
 * Drives a Bluetooth LE scale that reports space-separated hex text and needs a start command.
 * When the connection reaches the connected-and-notifying state, a background thread clears the
 * duplicate filter and sends a fixed 8-byte command. parserReceiverData ignores a notification
 * identical to the previous one, then decodes 50-character packets (17 bytes) into weight, a BMI
 * computed from mHeight, fat, bone, muscle, visceral fat, water and calories. The decoded figures
 * go to the callback as strings.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.brivevia.devices.bt4.BLEDeviceNow;
import com.galdadex.library.DLog;

public class SDIC_Devices_Electronic_4 extends BLEDeviceNow {
    float weightRec;
    int neizanglevel;
    float bmi;
    float zhifangRate;
    int bmr;
    float gugeRate;
    float jirouRate;
    float waterRate;
    int physicalAge;
    float dbzRate;
    private int mSex = 0;
    private int mAge = 25;
    /**
     * Height in centimetres is used only for the BMI computation. Until setParams is called, this
     * default applies.
     */
    private int mHeight = 170;
    private int mWaistline = 80;
    private int mHip = 90;
    private SDIC_Devices_Electronic_4_Callback mSDIC_Devices_Electronic_4_Callback;

    public SDIC_Devices_Electronic_4(Activity activity, SDIC_Devices_Electronic_4_Callback sdic_Devices_Electronic_4_callback) {
        super(activity);
        mActivity = activity;
        mSDIC_Devices_Electronic_4_Callback = sdic_Devices_Electronic_4_callback;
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

    /**
     * Builds a new array on each call, holding the fixed byte sequence sent after notifications
     * are enabled.
     */
    public byte[] return_WRITE_COMMAND() {
        byte[] return_WRITE_COMMAND = new byte[8];
        return_WRITE_COMMAND[0] = (byte) 0xFE;
        return_WRITE_COMMAND[1] = (byte) 0x03;
        return_WRITE_COMMAND[2] = (byte) 0x01;
        return_WRITE_COMMAND[3] = (byte) 0x00;
        return_WRITE_COMMAND[4] = (byte) 0xAA;
        return_WRITE_COMMAND[5] = (byte) 0x19;
        return_WRITE_COMMAND[6] = (byte) 0x01;
        return_WRITE_COMMAND[7] = (byte) 0xB0;
        return return_WRITE_COMMAND;
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        if (state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Resetting the filter means that, after a reconnect, a reading identical to
                    // the last one is still reported.
                    mStr_Packet1 = "";
                    // This calls the single-argument toWrite inherited from the base class, not
                    // the two-argument overload above. It runs on its own thread, off the
                    // connection callback.
                    toWrite(return_WRITE_COMMAND());
                }
            }).start();
        }
        mSDIC_Devices_Electronic_4_Callback.allDeviceState(state);
    }

    private String mStr_Packet1 = "";

    @Override
    public void parserReceiverData(String data) {
        DLog.e(TAG, "data: " + data + " length: " + data.length());
        // Exact repeats of the previous notification are dropped, so a steady reading is reported
        // only once.
        if (mStr_Packet1.equals(data)) {
            return;
        }
        mStr_Packet1 = data;
        int len = data.trim().length();
        // The length is checked on the trimmed text, and the split below relies on single spaces
        // between tokens.
        if (len == 50) {
            String[] split = mStr_Packet1.split(" ");
            Integer.valueOf(split[3], 16);
            ///体重
            weightRec = Integer.valueOf(split[4] + split[5], 16).intValue() * 0.1f;
            // Computes BMI as weight / (height in metres)². For example, 70.0 / (1.7 × 1.7) ≈
            // 24.2. A height of 0 gives Infinity, because this is float division.
            bmi = weightRec / ((mHeight * 0.01f) * (mHeight * 0.01f));
            //脂肪
            zhifangRate = Integer.valueOf(split[6] + split[7], 16).intValue() * 0.1f;
            // Byte 8 holds bone in tenths. For example, 0x1E = 30 gives 3.0.
            gugeRate = Integer.valueOf(split[8], 16).intValue() * 0.1f;
            //肌肉
            jirouRate = Integer.valueOf(split[9] + split[10], 16).intValue() * 0.1f;
            // Byte 11 holds the visceral-fat level as a raw value.
            neizanglevel = Integer.valueOf(split[11], 16);
            waterRate = Integer.valueOf(split[12] + split[13], 16).intValue() * 0.1f;
            // This packet carries no value for the next three fields, so they are zeroed.
            bmr = 0;//热量
            physicalAge = 0;//生理年龄
            dbzRate = 0;

            // Calories come straight from bytes 14 and 15. Body age is always sent as "0", and
            // water and muscle are formatted with 2 digits.
            mSDIC_Devices_Electronic_4_Callback.value(
                    String.valueOf(weightRec),//体重
                    String.valueOf(zhifangRate),//脂肪率
                    stringDoubleValueWithModeAndDigit(waterRate, false, 2),//水分
                    stringDoubleValueWithModeAndDigit(jirouRate, false, 2),//肌肉
                    String.valueOf(gugeRate),//骨骼
                    String.valueOf(Integer.valueOf(split[14] + split[15], 16)),//卡路里
                    String.valueOf(neizanglevel),// 内脏脂肪
                    String.valueOf(0)
            );
        }
    }

    public interface SDIC_Devices_Electronic_4_Callback {
        void allDeviceState(int value);

        void value(String weight,// 体重
                   String fat,//脂肪率
                   String water,//水份
                   String muscle,//肌肉
                   String skeleton,//骨骼
                   String calories,//热量
                   String visceralFat,//内脏脂肪
                   String bodyAge);
    }
}
